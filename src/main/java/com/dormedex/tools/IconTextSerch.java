/*
 * Turns a forecast Entry's feels-like temperature into user-facing output: a text label through
 * threshold buckets, and an avatar drawable id built by name from the persona's gender, a
 * temperature step and an optional weather suffix. findImage composes the name, asks the resources
 * for it by identifier and falls back to the gender's default avatar when no such drawable exists.
 * The one-argument forms take their Context from MainActivity.get(), while the two-argument
 * findImage lets a caller pass its own.
 */
package com.dormedex.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.ImageView;

import com.dormedex.main.MainActivity;
import com.dormedex.main.Pref;
import com.dormedex.struct.Entry;
import com.soltadex.dormedex.R;

import java.util.Arrays;

public class IconTextSerch {
    private static final int BOY_DEFAULT_ICON  = R.drawable.avatar_b_250k;
    private static final int GIRL_DEFAULT_ICON = R.drawable.avatar_g_250k;

    private IconTextSerch() { }

    public enum FeelsLike {
        VERY_HOT, HOT, WARM, NORMAL, COOL, COLD, VERY_COLD
    }

    public static String feelsLikeText(Entry data) {
        double t = data.getTemperature().getFeelslike();
        int resId;
        switch(getState(t)) {
            case VERY_HOT:  resId = R.string.swelter;          break;
            case HOT:       resId = R.string.hot;              break;
            case WARM:      resId = R.string.heat;             break;
            case NORMAL:    resId = R.string.normal;           break;
            case COOL:      resId = R.string.cool;             break;
            case COLD:      resId = R.string.cold;             break;
            case VERY_COLD: resId = R.string.very_cold;        break;
            default:        resId = R.string.nothing;          break;
        }
        return MainActivity.get().getString(resId);
    }

    public static void set(ImageView viewGirl, Entry data) {
        viewGirl.setImageResource(findImage(data));
    }

    /**
     * Визначити картинку від поточного форекаста<br />
     * Назва картинки складається з статі, відчуваємої температури та погоди<br/>
     * @param oData обєкт форекаста
     * @return id картинки
     */
    public static int findImage(Entry oData) {
        return findImage(oData, MainActivity.get());
    }
    public static int findImage(Entry oData, Context ctx) {
        Pref.Persona oPersona   = Pref.getPersona();
        // The chosen default serves twice: as the gender key below and as the result when the
        // composed name is not found.
        Integer      iDefaultIcon = (oPersona == Pref.Persona.BOY) ? BOY_DEFAULT_ICON : GIRL_DEFAULT_ICON;
        Double       dTemp      = oData.getTemperature().getFeelslike();
        String       sName      = "avatar_%s_%dk";
        String       sNameMod   = "avatar_%s_%dk_%s";
        String       sGender    = null;
        int          iTemp      = 0;
        boolean      bRain      = false;
        boolean      bNight     = false;
        boolean      bSun       = false;

        if(iDefaultIcon == R.drawable.avatar_b_250k) sGender = "b";
        else                                         sGender = "g";

        //---Визначаємо з відчуваемої темпи який буде аватар---
        iTemp = 310;
        // Each later test overwrites the earlier one, so the result is the step for the lowest
        // bound the temperature is still under: 8 gives 285, 30 or more gives 310, below -24 gives
        // 250, and NaN fails every test and stays at 310.
        if(dTemp < 30)  iTemp = 305;
        if(dTemp < 26)  iTemp = 300;
        if(dTemp < 21)  iTemp = 295;
        if(dTemp < 16)  iTemp = 290;
        if(dTemp < 11)  iTemp = 285;
        if(dTemp < 6)   iTemp = 280;
        if(dTemp < 1)   iTemp = 275;
        if(dTemp < -5)  iTemp = 270;
        if(dTemp < -10) iTemp = 265;
        if(dTemp < -14) iTemp = 260;
        if(dTemp < -19) iTemp = 255;
        if(dTemp < -24) iTemp = 250;
        //----//----//---//----

        int[] iNightly = new int[] {305, 310};
        // binarySearch needs ascending arrays, which these are. The tests leave rain possible only
        // for steps 275 to 300, sun only for 285 and above, and night only for 305 and 310. When
        // several flags are set, the name takes rain first, then sun, then night, so at most one
        // suffix appears.
        int[] iSunlese = new int[] {250, 255, 260, 265, 270, 275, 280};
        int[] iAllTemp = new int[] {250, 255, 260, 265, 270, 305, 310}; //Температури без картинок з дощем
            bRain  = (Arrays.binarySearch(iAllTemp, iTemp) < 0) && oData.isRain();
            bNight = (Arrays.binarySearch(iNightly, iTemp) >= 0) && oData.isNight();
            bSun   = (Arrays.binarySearch(iSunlese, iTemp) < 0) && oData.isSunny();
        //----//------//---//

        if(bRain)       sName = String.format(sNameMod, sGender, iTemp, "rain");
        else if(bSun)   sName = String.format(sNameMod, sGender, iTemp, "sun");
        else if(bNight) sName = String.format(sNameMod, sGender, iTemp, "night");
        else            sName = String.format(sName, sGender, iTemp);

        Log.d("icons", String.format("Search icon by key %s", sName));

        Resources oResources = ctx.getResources();
        String    sPackage   = ctx.getPackageName();
        // This returns 0 when no drawable of that name exists in the app package. For example, a
        // boy at a feels-like 8 in rain looks up avatar_b_285k_rain.
        Integer   iIcon      = oResources.getIdentifier(sName, "drawable", sPackage);

        //getIdentifier повертає 0, якщо картинку не знайдено
        if(iIcon != 0) iDefaultIcon = iIcon;

        return iDefaultIcon;
    }

    /**
     * Math.max(t, x) == t holds exactly when t >= x, so the first threshold reached wins and the
     * order of checks decides the bucket. NaN makes every test false and yields VERY_COLD.
     */
    private static FeelsLike getState(double mTemp) {
        if(Math.max(mTemp, Pref.SEEK1_DEFAULT) == mTemp) return FeelsLike.VERY_HOT;
        if(Math.max(mTemp, Pref.SEEK2_DEFAULT) == mTemp) return FeelsLike.HOT;
        if(Math.max(mTemp, Pref.SEEK3_DEFAULT) == mTemp) return FeelsLike.WARM;
        if(Math.max(mTemp, Pref.SEEK4_DEFAULT) == mTemp) return FeelsLike.NORMAL;
        if(Math.max(mTemp, Pref.SEEK5_DEFAULT) == mTemp) return FeelsLike.COOL;
        if(Math.max(mTemp, Pref.SEEK6_DEFAULT) == mTemp) return FeelsLike.COLD;
        return FeelsLike.VERY_COLD;
    }
}
