/*
 * Holds one day's sun and moon data as a Serializable record: rise, set, transit, the three
 * twilight pairs and the day length are kept as text exactly as set, and the moon phase as an int
 * code. The getters and setters only read and write these fields, with no parsing or checks.
 * getFancyName is the one method with logic: it turns the stored phase code into display text
 * through a string array resource, so the phase must hold a valid index before it is called.
 */
package com.dormedex.struct;

import android.content.Context;

import com.soltadex.dormedex.R;

import java.io.Serializable;

    public class Moon implements Serializable {
        /**
         * Java serialization compares this id when reading, so changing it makes instances written
         * earlier fail to deserialize.
         */
        private static final long serialVersionUID = 1L;


        /**
         * These are the codes stored in phase_of_moon, and getFancyName uses the code itself as
         * the array index, so NEW reads entry 0 and LAST_PART reads entry 3.
         */
        public static final int NEW        = 0;
        public static final int FIRST_PART = 1;
        public static final int FULL       = 2;
        public static final int LAST_PART  = 3;

        /**
         * Each time field keeps whatever string the caller set, since nothing in the class parses
         * or checks its format, and unset fields stay null.
         */
        private String sunrise;                        //Звичайний рассвет
        private String sunset;                         //Звичайний закат
        private String transit;                        //Верхняя куульмінаційная коливання місяця
        private String civil_twilight_begin;           //Гражданский початок
        private String civil_twilight_end;             //Гражданский закат
        private String nautical_twilight_begin;        //Морской початок
        private String nautical_twilight_end;          //Морской закат
        private String astronomical_twilight_begin;    //Астрономический початок
        private String astronomical_twilight_end;      //Астрономический закат

        private String  dayLength;                     //Тривалість дня
        /**
         * Starts at 0, the NEW code, until setPhaseOfMoon is called.
         */
        private int     phase_of_moon;                 //0-Новолуние, 1-первая чверть, 2-полнолуние, 3-последня чверть
        private String name;

        public String getSunrise() {
            return sunrise;
        }
        public void setSunrise(String sunrise) {
            this.sunrise = sunrise;
        }


        public String getSunset() {
            return sunset;
        }
        public void setSunset(String sunset) {
            this.sunset = sunset;
        }


        public String getTransit() {
            return transit;

        }
        public void setTransit(String transit) {
            this.transit = transit;
        }


        public String getCivilTwilightBegin() {
            return civil_twilight_begin;
        }
        public void setCivilTwilightBegin(String civil_twilight_begin) {
            this.civil_twilight_begin = civil_twilight_begin;
        }


        public String getCivilTwilightEnd() {
            return civil_twilight_end;
        }
        public void setCivilTwilightEnd(String civil_twilight_end) {
            this.civil_twilight_end = civil_twilight_end;
        }


        public String getNauticalTwilightBegin() {
            return nautical_twilight_begin;
        }
        public void setNauticalTwilightBegin(String nautical_twilight_begin) {
            this.nautical_twilight_begin = nautical_twilight_begin;
        }


        public String getNauticalTwilightEnd() {
            return nautical_twilight_end;
        }
        public void setNauticalTwilightEnd(String nautical_twilight_end) {
            this.nautical_twilight_end = nautical_twilight_end;
        }


        public String getAstronomicalTwilightBegin() {
            return astronomical_twilight_begin;
        }
        public void setAstronomicalTwilightBegin(String astronomical_twilight_begin) {
            this.astronomical_twilight_begin = astronomical_twilight_begin;
        }


        public String getAstronomicalTwilightEnd() {
            return astronomical_twilight_end;
        }
        public void setAstronomicalTwilightEnd(String astronomical_twilight_end) {
            this.astronomical_twilight_end = astronomical_twilight_end;
        }


        public String getDayLength() {
            return dayLength;
        }
        public void setDayLength(String dayLength) {
            this.dayLength = dayLength;
        }


        public int getPhaseOfMoon() {
            return phase_of_moon;
        }
        /**
         * Takes any int without a range check, so a bad value only shows up later, when
         * getFancyName indexes with it.
         */
        public void setPhaseOfMoon(int phase_of_moon) {
            this.phase_of_moon = phase_of_moon;
        }


        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

        //-------Получение фази звучними словами
        public String getFancyName(Context ctx) {
            String[] data;

            data = ctx.getResources().getStringArray(R.array.moon);
            // For example, a phase of 2 (FULL) returns data[2], while a negative phase or one at
            // or past the array's length throws ArrayIndexOutOfBoundsException.
            return data[getPhaseOfMoon()];
        }
    }
