/*
 * Holds one day's forecast as plain strings: the date, sun and moon times, day and night icons and
 * phrases, temperatures, wind, precipitation and more. No value is parsed or checked, so a caller
 * reading a number back must parse it itself and handle null for any field never set. Each unit
 * has its own field beside the value it goes with. Only a few fields have getters; the rest are
 * read through the public fields.
 */
package com.dalvavik.transparent.weather.model;

/**
 * Used to store daily data.
 */
public class DailyData {

    /**
     * Every field is public and starts as null, and a setter and a direct assignment write the
     * same field, so either route can fill it.
     */
    public String dateText;
    public String sunrise, sunset;
    public String moonrise, moonset;
    public String dayIcon, dayPhrase;
    public String nightIcon, nightPhrase;
    /**
     * Each temperature has its own unit field, so the minimum and the maximum can carry different
     * units; join the value and its unit when showing them.
     */
    public String minTemperature, maxTemperature;
    public String minTempUnit, maxTempUnit;
    public String humidity;
    public String windSpeed;
    public String windUnit;
    public String windDirection;
    public String cloudCover;
    public String uvIndex;
    /**
     * Rain, snow and ice each get a chance field and an amount field, and separate unit fields
     * follow further down; nothing links these fields, so each must be set on its own.
     */
    public String rainChance, snowChance, iceChance;
    public String rainAmount, snowAmount, iceAmount;
    public String visibility;
    public String pressure;
    public String dayOfWeek;
    public String windGust;
    public String dewPoint, feelsLike;
    /**
     * These phrases are apart from dayPhrase and nightPhrase, and setting one group leaves the
     * other null.
     */
    public String shortPhrase, longPhrase;
    public String precipitationProbability, thunderstormProbability;
    public String windDegree;
    public String rainUnit, snowUnit, iceUnit;
    /**
     * The hour counts are kept as text too, so a sum or comparison needs parsing first.
     */
    public String hoursOfPrecipitation, hoursOfRain, hoursOfSnow, hoursOfIce;

    /**
     * Only a few fields have getters like this one; code that reads the other values goes through
     * the public fields.
     */
    public String getDateText() {
        return dateText;
    }

    public String getMaxTemperature() {
        return maxTemperature;
    }

    public String getMaxTempUnit() {
        return maxTempUnit;
    }

    public String getRainChance() {
        return rainChance;
    }

    /**
     * Every setter stores its argument as given, null or empty included, with no trimming,
     * validation or conversion.
     */
    public void setShortPhrase(String shortPhrase) {
        this.shortPhrase = shortPhrase;
    }

    public void setLongPhrase(String longPhrase) {
        this.longPhrase = longPhrase;
    }

    public void setPrecipitationProbability(String precipitationProbability) {
        this.precipitationProbability = precipitationProbability;
    }

    public void setThunderstormProbability(String thunderstormProbability) {
        this.thunderstormProbability = thunderstormProbability;
    }

    public void setWindDegree(String windDegree) {
        this.windDegree = windDegree;
    }

    public void setRainUnit(String rainUnit) {
        this.rainUnit = rainUnit;
    }

    public void setSnowUnit(String snowUnit) {
        this.snowUnit = snowUnit;
    }

    public void setIceUnit(String iceUnit) {
        this.iceUnit = iceUnit;
    }

    public void setHoursOfPrecipitation(String hoursOfPrecipitation) {
        this.hoursOfPrecipitation = hoursOfPrecipitation;
    }

    public void setHoursOfRain(String hoursOfRain) {
        this.hoursOfRain = hoursOfRain;
    }

    public void setHoursOfSnow(String hoursOfSnow) {
        this.hoursOfSnow = hoursOfSnow;
    }

    public void setHoursOfIce(String hoursOfIce) {
        this.hoursOfIce = hoursOfIce;
    }

    public void setWindGust(String windGust) {
        this.windGust = windGust;
    }


    public void setDewPoint(String dewPoint) {
        this.dewPoint = dewPoint;
    }


    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }


    public void setDateText(String dateText) {
        this.dateText = dateText;
    }


    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }


    /**
     * The moonset has a getter but the moonrise does not, so the moonrise is read from its public
     * field.
     */
    public String getMoonset() {
        return moonset;
    }

    public void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    public String getDayIcon() {
        return dayIcon;
    }


    public void setSunset(String sunset) {
        this.sunset = sunset;
    }


    public String getDayPhrase() {
        return dayPhrase;
    }


    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }


    public String getNightIcon() {
        return nightIcon;
    }


    public void setDayIcon(String dayIcon) {
        this.dayIcon = dayIcon;
    }


    public String getMinTemperature() {
        return minTemperature;
    }


    public void setDayPhrase(String dayPhrase) {
        this.dayPhrase = dayPhrase;
    }


    public String getWindUnit() {
        return windUnit;
    }


    public void setNightIcon(String nightIcon) {
        this.nightIcon = nightIcon;
    }


    public void setNightPhrase(String nightPhrase) {
        this.nightPhrase = nightPhrase;
    }


    public void setMinTemperature(String minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setMaxTemperature(String maxTemperature) {
        this.maxTemperature = maxTemperature;
    }


    public void setMinTempUnit(String minTempUnit) {
        this.minTempUnit = minTempUnit;
    }

    public void setMaxTempUnit(String maxTempUnit) {
        this.maxTempUnit = maxTempUnit;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindUnit(String windUnit) {
        this.windUnit = windUnit;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setUvIndex(String uvIndex) {
        this.uvIndex = uvIndex;
    }


    public void setRainChance(String rainChance) {
        this.rainChance = rainChance;
    }

    public void setSnowChance(String snowChance) {
        this.snowChance = snowChance;
    }

    public void setIceChance(String iceChance) {
        this.iceChance = iceChance;
    }

    public void setRainAmount(String rainAmount) {
        this.rainAmount = rainAmount;
    }



    public void setSnowAmount(String snowAmount) {
        this.snowAmount = snowAmount;
    }

    public void setIceAmount(String iceAmount) {
        this.iceAmount = iceAmount;
    }


    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
