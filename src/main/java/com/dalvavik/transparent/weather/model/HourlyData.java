/*
 * Holds one hour of forecast data as plain strings: time, icon, phrase, daylight flag,
 * temperature, dew point, wind, humidity, cloud cover, UV index, probabilities and amounts of
 * precipitation. Values and units sit in separate fields, nothing is parsed or checked, and any
 * field never set stays null. Most fields have only a setter; they are read through the public
 * fields, and toString dumps every one for logging.
 */
package com.dalvavik.transparent.weather.model;

public class HourlyData {

    /**
     * These and the other capitalised fields are assigned in their setters without this., which
     * works only because each parameter name differs from its field name in letter case.
     */
    public String EpochDateTime, WeatherIcon, IconPhrase, IsDaylight;
    /**
     * Each measured value is paired with a unit field on the next position, so a value and its
     * unit must be set together to be shown correctly.
     */
    public String temperatureValue, temperatureUnit;
    public String dewValue, dewUnit;
    public String windSpeedValue, windSpeedUnit;
    public String windDirection, windDegree;
    public String RelativeHumidity, CloudCover, UVIndex;
    /**
     * The probabilities are stored exactly as the setter receives them, with no range check or
     * conversion to numbers.
     */
    public String PrecipitationProbability, RainProbability, SnowProbability, IceProbability;
    public String liquidValue, liquidUnit, rainValue, rainUnit, snowValue, snowUnit, iceValue, iceUnit;

    /**
     * The iceUnit setter sits apart from the other ice setters but writes its field the same way.
     */
    public void setIceUnit(String iceUnit) {
        this.iceUnit = iceUnit;
    }

    /**
     * The epoch time comes back as text, so callers must parse it to a number before doing any
     * date arithmetic.
     */
    public String getEpochDateTime() {
        return EpochDateTime;
    }

    public void setEpochDateTime(String epochDateTime) {
        EpochDateTime = epochDateTime;
    }

    public String getWeatherIcon() {
        return WeatherIcon;
    }


    public void setWeatherIcon(String weatherIcon) {
        WeatherIcon = weatherIcon;
    }

    public String getTemperatureValue() {
        return temperatureValue;
    }

    public void setIconPhrase(String iconPhrase) {
        IconPhrase = iconPhrase;
    }


    public String getRainProbability() {
        return RainProbability;
    }


    public void setIsDaylight(String isDaylight) {
        IsDaylight = isDaylight;
    }


    public void setTemperatureValue(String temperatureValue) {
        this.temperatureValue = temperatureValue;
    }


    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }


    public void setDewValue(String dewValue) {
        this.dewValue = dewValue;
    }


    public void setDewUnit(String dewUnit) {
        this.dewUnit = dewUnit;
    }


    public void setWindSpeedValue(String windSpeedValue) {
        this.windSpeedValue = windSpeedValue;
    }


    public void setWindSpeedUnit(String windSpeedUnit) {
        this.windSpeedUnit = windSpeedUnit;
    }


    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }


    public void setWindDegree(String windDegree) {
        this.windDegree = windDegree;
    }


    public void setRelativeHumidity(String relativeHumidity) {
        RelativeHumidity = relativeHumidity;
    }


    public void setCloudCover(String cloudCover) {
        CloudCover = cloudCover;
    }


    public void setUvIndex(String uvIndex) {
        UVIndex = uvIndex;
    }


    public void setPrecipitationProbability(String precipitationProbability) {
        PrecipitationProbability = precipitationProbability;
    }


    public void setRainProbability(String rainProbability) {
        RainProbability = rainProbability;
    }


    public void setSnowProbability(String snowProbability) {
        SnowProbability = snowProbability;
    }


    public void setIceProbability(String iceProbability) {
        IceProbability = iceProbability;
    }


    public void setLiquidValue(String liquidValue) {
        this.liquidValue = liquidValue;
    }


    public void setLiquidUnit(String liquidUnit) {
        this.liquidUnit = liquidUnit;
    }


    public void setRainValue(String rainValue) {
        this.rainValue = rainValue;
    }

    public void setRainUnit(String rainUnit) {
        this.rainUnit = rainUnit;
    }


    public void setSnowValue(String snowValue) {
        this.snowValue = snowValue;
    }

    public void setSnowUnit(String snowUnit) {
        this.snowUnit = snowUnit;
    }


    public void setIceValue(String iceValue) {
        this.iceValue = iceValue;
    }


    /**
     * Prints every field, with unset ones shown as 'null' in quotes. Some labels differ from the
     * field names, for example temperatureValue prints as tempVaule and iceValue as IceVaule, so
     * search logs by the label.
     */
    @Override
    public String toString() {
        return "HourlyData{" +
                "EpochDateTime='" + EpochDateTime + '\'' +
                ", WeatherIcon='" + WeatherIcon + '\'' +
                ", IconPhrase='" + IconPhrase + '\'' +
                ", IsDaylight='" + IsDaylight + '\'' +
                ", tempVaule='" + temperatureValue + '\'' +
                ", tempUnit='" + temperatureUnit + '\'' +
                ", dewVaule='" + dewValue + '\'' +
                ", dewUnit='" + dewUnit + '\'' +
                ", WindSpeedValue='" + windSpeedValue + '\'' +
                ", WindSpeedUnit='" + windSpeedUnit + '\'' +
                ", windDirection='" + windDirection + '\'' +
                ", windDegree='" + windDegree + '\'' +
                ", RelativeHumidity='" + RelativeHumidity + '\'' +
                ", CloudCover='" + CloudCover + '\'' +
                ", UVIndex='" + UVIndex + '\'' +
                ", PrecipitationProbability='" + PrecipitationProbability + '\'' +
                ", RainProbability='" + RainProbability + '\'' +
                ", SnowProbability='" + SnowProbability + '\'' +
                ", IceProbability='" + IceProbability + '\'' +
                ", liquidValue='" + liquidValue + '\'' +
                ", liquidUnit='" + liquidUnit + '\'' +
                ", rainValue='" + rainValue + '\'' +
                ", rainUnit='" + rainUnit + '\'' +
                ", snowVaule='" + snowValue + '\'' +
                ", snowUnit='" + snowUnit + '\'' +
                ", IceVaule='" + iceValue + '\'' +
                ", IceUnit='" + iceUnit + '\'' +
                '}';
    }
}
