#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into target/classes, Robolectric's test-only ones into
# target/test-classes) and makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar && mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
unpack() { # aar, folder for its classes
  local d=target/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
  done
  return 0
}
res=() pkgs=()
for f in target/aars/*.aar; do
  unpack "$f" target/classes
  d=target/aar/$(basename "$f" .aar)
  if [ -d "$d/res" ]; then
    # aapt1 takes no aapt2-style <id> tags.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
for f in target/aars-test/*.aar; do unpack "$f" target/test-classes; done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
