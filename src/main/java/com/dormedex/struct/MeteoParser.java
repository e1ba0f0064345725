/*
 * Streams a UTF-8 JSON weather response into a MeteoContent tree using Gson's JsonReader.
 * parseMeteoContent walks the top-level object and hands each nested object to a matching folder
 * method, which consumes that whole object and returns the built struct. Each folder method
 * expects the reader to sit on the value of its key and leaves it after the closing brace, so the
 * caller's loop can read the next name. Keys are matched ignoring case, and the value of any
 * unknown key is skipped. In the weather and forecast objects, the keys themselves are data.
 */
package com.dormedex.struct;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MeteoParser {


    /**
     * The top level must be one JSON object. Any malformed token or type mismatch throws out of
     * here, and the reader is closed in finally either way.
     */
    public static MeteoContent parseMeteoContent(byte[] buf) throws Exception{
        MeteoContent content = new MeteoContent();
        JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buf), "UTF-8")));
        try{
            reader.beginObject();
            // Each pass consumes one top-level name and its value, until the object has no more
            // members.
            while(reader.hasNext()){
                decodeMeteo(content, reader);
            }
            reader.endObject();
        } finally {
            reader.close();
        }
        return content;
    }


    /**
     * Reads one name and exactly one value per call. The loop in parseMeteoContent depends on
     * this, since a branch that left its value unread would make the next nextName fail.
     */
    private static void decodeMeteo(MeteoContent content, JsonReader reader) throws Exception{
        String name = reader.nextName();
        if (name.equalsIgnoreCase("state")){
            content.setState(reader.nextString());
        } else if (name.equalsIgnoreCase("data")){
            content.setData(dataFolderMeteo(content, reader));
        } else if (name.equalsIgnoreCase("alert")){
            // The alert arrives as a bare integer and is wrapped in an Alert.
            Alert a = new Alert();
            a.setContent(reader.nextInt());
            content.setAlert(a);
        } else if (name.equalsIgnoreCase("error_id")){
            content.setErrorId(reader.nextInt());
        } else if (name.equalsIgnoreCase("message")){
            content.setMessage(reader.nextString());
        } else {
            reader.skipValue();
        }

    }




    /**
     * content is passed down unchanged; none of the folder methods reads it.
     */
    private static Data dataFolderMeteo(MeteoContent content, JsonReader reader) throws Exception{
        Data data = new Data();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equalsIgnoreCase("city_id")){
                data.setCityId(reader.nextInt());
            } else if (name.equalsIgnoreCase("url")){
                data.setUrl(reader.nextString());
            } else if (name.equalsIgnoreCase("name")){
                data.setName(reader.nextString());
            } else if (name.equalsIgnoreCase("lat")){
                data.setLatitude(reader.nextDouble());
            } else if (name.equalsIgnoreCase("lon")){
                data.setLongitude(reader.nextDouble());
            } else if (name.equalsIgnoreCase("height")){
                try{
                    data.setHeight(reader.nextDouble());
                } catch (IllegalStateException e){
                    // a height that is no number, such as null, is still consumed
                    reader.skipValue();
                    // Only IllegalStateException is caught here, which is what nextDouble throws
                    // for a null or other non-number token; height then becomes 0.
                    data.setHeight(0);
                }
            } else if (name.equalsIgnoreCase("offset")){
                data.setOffset(reader.nextInt());
            } else if (name.equalsIgnoreCase("weather")){
                data.setWeather(weatherFolder(content, reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return data;
    }


    /**
     * Each key of the weather object names a date whose object holds forecast and moon. Items are
     * added in document order, so {"a": {...}, "b": {...}} gives two Weather items with dates a,
     * then b.
     */
    private static ArrayList<Weather> weatherFolder(MeteoContent content, JsonReader reader) throws Exception{
        ArrayList<Weather> array = new ArrayList<Weather>();
        reader.beginObject();
        while (reader.hasNext()) {
            Weather weather = new Weather();
            // The key is taken as the date before its object is opened.
            weather.setDate(reader.nextName());
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("forecast")){
                    weather.setForecast(forecastFolder(content, reader));
                } else if (name.equalsIgnoreCase("moon")){
                    weather.setMoon(moonFolder(content, reader));
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            array.add(weather);
        }
        // Closes the weather object so dataFolderMeteo can continue with its next key.
        reader.endObject();
        return array;
    }


    /**
     * Does not read the time keys itself: entryFolder calls nextName, so this loop hands it the
     * reader positioned just before each key.
     */
    private static Forecast forecastFolder(MeteoContent content, JsonReader reader)	throws Exception{
        Forecast forecast = new Forecast();
        ArrayList<Entry> array = new ArrayList<Entry>();
        reader.beginObject();
        while (reader.hasNext()) {
            array.add(entryFolder(content, reader));
        }
        reader.endObject();
        forecast.setContent(array);
        return forecast;
    }


    /**
     * Consumes one time key and its object; the key is stored as the entry's time.
     */
    private static Entry entryFolder(MeteoContent content, JsonReader reader) throws Exception {
        Entry entry = new Entry();
        String time = reader.nextName();
        entry.setTime(time);

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equalsIgnoreCase("precipitation")){
                entry.setPrecipitation(precipitationFolder(content, reader));
            } else if (name.equalsIgnoreCase("wind")){
                entry.setWind(windFolder(content, reader));
            } else if (name.equalsIgnoreCase("pressure")){
                // pressure and humidity are read with nextInt, and rainfall and visibility with
                // nextDouble.
                entry.setPressure(reader.nextInt());
            } else if (name.equalsIgnoreCase("temperature")){
                entry.setTemperature(temperatureFolder(content, reader));
            } else if (name.equalsIgnoreCase("humidity")){
                entry.setHumidity(reader.nextInt());
            } else if (name.equalsIgnoreCase("rainfall")){
                entry.setRainfall(reader.nextDouble());
            } else if (name.equalsIgnoreCase("visibility")){
                entry.setVisibility(reader.nextDouble());
            } else if (name.equalsIgnoreCase("cloud")){
                entry.setCloud(cloudFolder(content, reader));
            } else if (name.equalsIgnoreCase("wind_gust")){
                // A null is consumed and the field is left unset; otherwise nextString returns the
                // value as text, numbers included.
                if (reader.peek() == JsonToken.NULL){
                    reader.nextNull();
                } else {
                    entry.setWindgust(reader.nextString());
                }
            } else if (name.equalsIgnoreCase("probability_storm")) {
                if (reader.peek() == JsonToken.NULL){
                    reader.nextNull();
                } else {
                    entry.setProbabilityStorm(reader.nextString());
                }
            } else if (name.equalsIgnoreCase("icon")) {
                entry.setIcon(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return entry;
    }


    /**
     * type is read as an int and name as a string, the same layout as precipitation.
     */
    private static Cloud cloudFolder(MeteoContent content, JsonReader reader) throws Exception {

        Cloud cloud = new Cloud();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equalsIgnoreCase("type")){
                cloud.setType(reader.nextInt());
            } else if (name.equalsIgnoreCase("name")){
                cloud.setName(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return cloud;
    }


    /**
     * low and high are ints, while feelslike is a double.
     */
    private static Temperature temperatureFolder(MeteoContent content, JsonReader reader) throws Exception {

        Temperature temperature = new Temperature();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equalsIgnoreCase("low")){
                temperature.setLow(reader.nextInt());
            } else if (name.equalsIgnoreCase("high")){
                temperature.setHigh(reader.nextInt());
            } else if (name.equalsIgnoreCase("feelslike")){
                temperature.setFeelslike(reader.nextDouble());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return temperature;
    }


    /**
     * direction and both speeds are ints, and name is text.
     */
    private static Wind windFolder(MeteoContent content, JsonReader reader) throws Exception {

        Wind wind = new Wind();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equalsIgnoreCase("direction")) {
                wind.setDirection(reader.nextInt());
            } else if (name.equalsIgnoreCase("name")) {
                wind.setName(reader.nextString());
            } else if (name.equalsIgnoreCase("speed_low")){
                wind.setSpeedLow(reader.nextInt());
            } else if (name.equalsIgnoreCase("speed_high")){
                wind.setSpeedHigh(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return wind;
    }



    private static Precipitation precipitationFolder(MeteoContent content, JsonReader reader) throws Exception {

        Precipitation precipitation = new Precipitation();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equalsIgnoreCase("type")){
                precipitation.setType(reader.nextInt());
            } else if(name.equalsIgnoreCase("name")){
                precipitation.setName(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return precipitation;
    }



    /**
     * All sun and twilight times and dayLength are kept as the text received; only phase_of_moon
     * is read as an int.
     */
    private static Moon moonFolder(MeteoContent content, JsonReader reader) throws Exception {
        Moon moon = new Moon();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equalsIgnoreCase("sunrise")){
                moon.setSunrise(reader.nextString());
            } else if (name.equalsIgnoreCase("sunset")){
                moon.setSunset(reader.nextString());
            } else if (name.equalsIgnoreCase("transit")){
                moon.setTransit(reader.nextString());
            } else if (name.equalsIgnoreCase("civil_twilight_begin")){
                moon.setCivilTwilightBegin(reader.nextString());
            } else if (name.equalsIgnoreCase("civil_twilight_end")){
                moon.setCivilTwilightEnd(reader.nextString());
            } else if (name.equalsIgnoreCase("nautical_twilight_begin")){
                moon.setNauticalTwilightBegin(reader.nextString());
            } else if (name.equalsIgnoreCase("nautical_twilight_end")){
                moon.setNauticalTwilightEnd(reader.nextString());
            } else if (name.equalsIgnoreCase("astronomical_twilight_begin")){
                moon.setAstronomicalTwilightBegin(reader.nextString());
            } else if (name.equalsIgnoreCase("astronomical_twilight_end")){
                moon.setAstronomicalTwilightEnd(reader.nextString());
            } else if (name.equalsIgnoreCase("dayLength")){
                moon.setDayLength(reader.nextString());
            } else if (name.equalsIgnoreCase("phase_of_moon")){
                moon.setPhaseOfMoon(reader.nextInt());
            } else if (name.equalsIgnoreCase("name")){
                moon.setName(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return moon;
    }


}
