/*
 * Holds one sample weather entry for the demo screen: city, elevation text, icon key, summary,
 * temperature, wind speed and unit code. The constructor sets every field, and the getters read
 * them. ScreenShot reads num directly as the entry's list index to choose the next entry.
 */
package gardetix.com.altitudeapp;

public class WetherData {
    int num;
    String CityName;
    String Elevation;
    String Icon;
    String Summary;
    double Temperature;
    double WindSpeed;
    String Units;

    public WetherData(int num, String cityName, String elevation, String icon,
                      String summary, double temperature, double windSpeed, String units) {
        this.num = num;
        CityName = cityName;
        Elevation = elevation;
        Icon = icon;
        Summary = summary;
        Temperature = temperature;
        WindSpeed = windSpeed;
        Units = units;
    }

    public int getNum() {
        return num;
    }

    public String getCityName() {
        return CityName;
    }

    public String getElevation() {
        return Elevation;
    }

    public String getIcon() {
        return Icon;
    }

    public String getSummary() {
        return Summary;
    }

    public double getTemperature() {
        return Temperature;
    }

    public double getWindSpeed() {
        return WindSpeed;
    }

    public String getUnits() {
        return Units;
    }
}
