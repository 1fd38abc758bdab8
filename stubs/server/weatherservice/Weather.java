// Weather model of the stand-in weather service: sunrise/sunset by the standard sunrise equation and conditions computed from a place, its day of year and hour.
package weatherservice;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weatherservice.WeatherServiceStandIn.Place;

final class Weather {
    private Weather() {
    }

    static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    static final Map<Integer, String> PHRASES = new HashMap<Integer, String>();

    static {
        for (String t : ("1=Sunny;2=Mostly sunny;3=Partly sunny;6=Mostly cloudy;7=Cloudy;12=Showers;15=Thunderstorms;"
                + "16=Mostly cloudy w/ t-storms;18=Rain;19=Flurries;22=Snow;33=Clear;34=Mostly clear;35=Partly cloudy;"
                + "38=Mostly cloudy;40=Mostly cloudy w/ showers;42=Mostly cloudy w/ t-storms;43=Mostly cloudy w/ flurries;"
                + "44=Mostly cloudy w/ snow").split(";")) {
            PHRASES.put(Integer.valueOf(t.substring(0, t.indexOf('='))), t.substring(t.indexOf('=') + 1));
        }
    }

    /** Sunrise and sunset (UTC epoch seconds) and the sun's declination (degrees) on a place's local date. */
    static final class Sun {
        final long rise;
        final long set;
        final double declination;

        Sun(long rise, long set, double declination) {
            this.rise = rise;
            this.set = set;
            this.declination = declination;
        }
    }

    /** The sunrise equation (mean anomaly, equation of center, ecliptic longitude, transit, hour angle at -0.833 degrees). */
    static Sun sun(Place p, LocalDate date) {
        double n = date.toEpochDay() - 10957; // whole days since 2000-01-01, whose noon UTC is JD 2451545
        double jStar = n - p.longitude / 360.0;
        double m = mod(357.5291 + 0.98560028 * jStar, 360);
        double mr = Math.toRadians(m);
        double c = 1.9148 * Math.sin(mr) + 0.02 * Math.sin(2 * mr) + 0.0003 * Math.sin(3 * mr);
        double lambda = Math.toRadians(mod(m + c + 180 + 102.9372, 360));
        double transit = 2451545.0 + jStar + 0.0053 * Math.sin(mr) - 0.0069 * Math.sin(2 * lambda);
        double sinDecl = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double decl = Math.asin(sinDecl);
        double phi = Math.toRadians(p.latitude);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDecl) / (Math.cos(phi) * Math.cos(decl));
        double w = Math.toDegrees(Math.acos(clamp(cosW, -1, 1))); // 0 in polar night, 180 in midnight sun
        return new Sun(julianToEpoch(transit - w / 360), julianToEpoch(transit + w / 360), Math.toDegrees(decl));
    }

    /** Conditions at one instant (all in metric units: C, km/h, mm). */
    static final class Hour {
        long epoch;
        boolean daylight;
        double tempC, realFeelC, dewPointC, windKmh, liquidMm, rainMm, snowMm, iceMm;
        int humidity, windDegrees, cloudCover, precip, rain, snow, ice, thunder, uvIndex, icon;
        String phrase;
    }

    static Hour at(Place p, long epoch) {
        ZonedDateTime z = Instant.ofEpochSecond(epoch).atZone(p.zone);
        double hour = z.getHour() + z.getMinute() / 60.0 + z.getSecond() / 3600.0;
        double t = (epoch + z.getOffset().getTotalSeconds()) / 86400.0; // local days, continuous
        double s = p.seed;
        double season = Math.cos(2 * Math.PI * (z.getDayOfYear() + hour / 24 - 20) / 365.25) * (p.latitude >= 0 ? 1 : -1);
        double daily = Math.cos(2 * Math.PI * (hour - 15) / 24); // 1 at 15:00, -1 at 03:00
        double cloud = clamp(p.wetness + 0.4 * Math.sin(2 * Math.PI * t / 5.3 + s)
                + 0.2 * Math.sin(2 * Math.PI * t / 1.7 + 2 * s) + 0.1 * Math.sin(2 * Math.PI * t / 0.45 + 3 * s), 0, 1);
        Hour h = new Hour();
        h.epoch = epoch;
        h.cloudCover = (int) Math.round(cloud * 100);
        h.tempC = p.meanTempC - p.yearSwingC * season + 2.5 * Math.sin(2 * Math.PI * t / 6.1 + s)
                + p.daySwingC * (1 - 0.5 * cloud) * daily;
        h.humidity = (int) Math.round(clamp(p.humidityBase + 25 * (cloud - 0.5) - 10 * daily, 15, 100));
        h.windKmh = Math.max(0.5, p.windBaseKmh * (0.75 + 0.35 * Math.sin(2 * Math.PI * t / 3.7 + 1.7 * s)
                + 0.15 * daily + 0.2 * (cloud - 0.5)));
        h.windDegrees = (int) Math.round(mod(p.seed * 57.3 + 100 * Math.sin(2 * Math.PI * t / 4.3 + s)
                + 30 * Math.sin(2 * Math.PI * t / 0.9 + s), 360)) % 360;
        // Magnus formula for the dew point; Australian apparent temperature for RealFeel
        double g = Math.log(h.humidity / 100.0) + 17.62 * h.tempC / (243.12 + h.tempC);
        h.dewPointC = 243.12 * g / (17.62 - g);
        double vapour = h.humidity / 100.0 * 6.105 * Math.exp(17.27 * h.tempC / (237.7 + h.tempC));
        h.realFeelC = h.tempC + 0.33 * vapour - 0.70 * h.windKmh / 3.6 - 4.0;
        // precipitation follows the cloud cover; its kind follows the temperature
        h.precip = (int) Math.round(clamp((cloud * 100 - 68) * 3.2, 0, 100));
        double snowFraction = clamp((1.5 - h.tempC) / 3, 0, 1);
        h.snow = (int) Math.round(h.precip * snowFraction);
        h.rain = h.precip - h.snow;
        h.ice = (h.tempC > -3 && h.tempC < 1) ? (int) Math.round(h.precip * 0.1) : 0;
        h.thunder = (int) Math.round(h.precip * clamp((h.tempC - 18) / 10, 0, 1) * 0.6);
        h.liquidMm = h.precip >= 40 ? round1((h.precip - 35) / 65.0 * (0.5 + 3 * p.wetness)) : 0;
        boolean snowy = snowFraction >= 0.5;
        h.snowMm = snowy ? h.liquidMm : 0;
        h.rainMm = snowy ? 0 : h.liquidMm;
        h.iceMm = 0;
        Sun sun = sun(p, z.toLocalDate());
        for (int d = -1; d <= 1 && !h.daylight; d++) { // a high-latitude sunset can fall after local midnight
            sun = sun(p, z.toLocalDate().plusDays(d));
            h.daylight = epoch >= sun.rise && epoch < sun.set;
        }
        if (h.daylight) {
            double noon = Math.sin(Math.toRadians(90 - Math.abs(p.latitude - sun.declination)));
            double arc = Math.sin(Math.PI * (epoch - sun.rise) / (double) Math.max(1, sun.set - sun.rise));
            h.uvIndex = (int) Math.round(Math.max(0, 11 * noon * noon * arc * (1 - 0.7 * cloud)));
        }
        h.icon = icon(h.cloudCover, h.precip, h.thunder, snowy, h.daylight);
        h.phrase = PHRASES.get(h.icon);
        return h;
    }

    /** Icon number (1..44) from cloud cover, chances and day or night; its text is PHRASES.get(icon). */
    static int icon(int cloud, int precip, int thunder, boolean snowy, boolean day) {
        if (precip >= 60) {
            return snowy ? (day ? 22 : 44) : thunder >= 30 ? 15 : 18;
        }
        if (precip >= 40) {
            return snowy ? (day ? 19 : 43) : thunder >= 30 ? (day ? 16 : 42) : (day ? 12 : 40);
        }
        int band = Math.min(4, cloud / 20); // clear, mostly clear, partly cloudy, mostly cloudy, cloudy
        return day ? new int[] {1, 2, 3, 6, 7}[band] : new int[] {33, 34, 35, 38, 7}[band];
    }

    /** A forecast's day (07:00-19:00) or night (19:00-07:00) summarised from its hours. */
    static final class Part {
        int icon, precip, thunder, rain, snow, ice, windDegrees, hoursPrecip, hoursRain, hoursSnow, hoursIce, cloud;
        double windKmh, rainMm, snowMm, iceMm, tempC;
        String phrase;
    }

    static Part part(List<Hour> hours, boolean day) {
        Part r = new Part();
        r.tempC = day ? -999 : 999;
        double cloud = 0;
        for (Hour h : hours) {
            cloud += h.cloudCover;
            r.precip = Math.max(r.precip, h.precip);
            r.thunder = Math.max(r.thunder, h.thunder);
            r.rain = Math.max(r.rain, h.rain);
            r.snow = Math.max(r.snow, h.snow);
            r.ice = Math.max(r.ice, h.ice);
            if (h.windKmh > r.windKmh) {
                r.windKmh = h.windKmh;
                r.windDegrees = h.windDegrees;
            }
            r.rainMm += h.rainMm;
            r.snowMm += h.snowMm;
            r.iceMm += h.iceMm;
            r.hoursPrecip += h.liquidMm > 0 ? 1 : 0;
            r.hoursRain += h.rainMm > 0 ? 1 : 0;
            r.hoursSnow += h.snowMm > 0 ? 1 : 0;
            r.hoursIce += h.iceMm > 0 ? 1 : 0;
            r.tempC = day ? Math.max(r.tempC, h.tempC) : Math.min(r.tempC, h.tempC);
        }
        r.cloud = (int) Math.round(cloud / Math.max(1, hours.size()));
        r.icon = icon(r.cloud, r.precip, r.thunder, r.snowMm > r.rainMm, day);
        r.phrase = PHRASES.get(r.icon);
        return r;
    }

    static String compass(int degrees) {
        return COMPASS[(int) Math.round(degrees / 22.5) % 16];
    }

    static String feel(double c) {
        return c < 0 ? "cold" : c < 8 ? "chilly" : c < 15 ? "cool" : c < 22 ? "mild" : c < 29 ? "warm" : "hot";
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    static double mod(double v, double m) {
        return ((v % m) + m) % m;
    }

    static long julianToEpoch(double jd) {
        return Math.round((jd - 2440587.5) * 86400);
    }
}
