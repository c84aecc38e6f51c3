/*
 * Holds one text in Arabic, English and French, plus a map keyed "ar", "en" and "fr" that
 * getLocalizedFiledByLocal reads. The JSON constructor lets Jackson parse a temporary instance,
 * fills each missing or empty language from the first non-empty one, then copies the three values
 * into the map. toString writes the three fields back as JSON. The parcel methods carry only the
 * three strings.
 */
package com.example.rnahle.app.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.ObjectMapper;

public class LocalizedField implements Parcelable{

    private String ar;
    private String en;
    private String fr;
    /**
     * Filled only by the JSON and three-string constructors. setAr, setEn and setFr do not update
     * it, and setLocalizedItems replaces it whole.
     */
    private HashMap<String,String> localizedItems= new HashMap<String, String>();

    public LocalizedField() {
    }

    public LocalizedField(String jsonString){
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson builds this temporary instance through the no-arg constructor and the
            // setters, so it has no fallbacks applied yet.
            LocalizedField localizedField = mapper.readValue(jsonString, LocalizedField.class);
            // For example, {"ar":"","en":"Hi","fr":"Salut"} gives ar "Hi", en "Hi" and fr "Salut",
            // because the empty ar falls back to the first non-empty value.
            if (localizedField.getAr()!=null&&!localizedField.getAr().isEmpty()){
                ar = localizedField.getAr();
            }else{
                ar= getNonEmptyItem(localizedField);
            }
            if (localizedField.getEn()!=null&&!localizedField.getEn().isEmpty()){
                en = localizedField.getEn();
            }else{
                en= getNonEmptyItem(localizedField);
            }
            if (localizedField.getFr()!=null&&!localizedField.getFr().isEmpty()){
                fr = localizedField.getFr();
            }else{
                fr= getNonEmptyItem(localizedField);
            }
            localizedItems.put("ar",ar);
            localizedItems.put("en",en);
            localizedItems.put("fr",fr);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads only the three strings. localizedItems stays empty, so getLocalizedFiledByLocal
     * returns null on an instance rebuilt from a parcel.
     */
    protected LocalizedField(Parcel in) {
        ar = in.readString();
        en = in.readString();
        fr = in.readString();
    }

    public static final Creator<LocalizedField> CREATOR = new Creator<LocalizedField>() {
        @Override
        public LocalizedField createFromParcel(Parcel in) {
            return new LocalizedField(in);
        }

        @Override
        public LocalizedField[] newArray(int size) {
            return new LocalizedField[size];
        }
    };

    public LocalizedField(String ar, String en, String fr){
        this.ar = ar;
        this.en = en;
        this.fr = fr;
        localizedItems.put("ar",this.ar);
        localizedItems.put("en",this.en);
        localizedItems.put("fr",this.fr);
    }

    /**
     * Only "ar", "en" and "fr" match, and any other code returns null. A null argument throws from
     * equals.
     */
    public String getLocalizedFiledByLocal(String local){
        String result =null;
        if (local.equals("ar")){
            result = localizedItems.get("ar");
        }else if(local.equals("en")){
            result = localizedItems.get("en");
        }else if(local.equals("fr")){
            result = localizedItems.get("fr");
        }
        return  result;
    }

    /**
     * Fallback order is ar, then en, then fr. Returns "" when all three are null or empty.
     */
    private String getNonEmptyItem(LocalizedField localizedField){
        if (localizedField.getAr()!=null&& !localizedField.getAr().isEmpty()){
            return localizedField.getAr();
        }else if (localizedField.getEn()!=null&& !localizedField.getEn().isEmpty()){
            return localizedField.getEn();
        }else if(localizedField.getFr()!=null&& !localizedField.getFr().isEmpty()){
            return localizedField.getFr();
        }
        return "";
    }


    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    /**
     * Kept out of Jackson output, so toString writes ar, en and fr, the fields the JSON
     * constructor reads back.
     */
    @JsonIgnore
    public HashMap<String, String> getLocalizedItems() {
        return localizedItems;
    }

    public void setLocalizedItems(HashMap<String, String> localizedItems) {
        this.localizedItems = localizedItems;
    }

    /**
     * Returns "" if Jackson fails to write.
     */
    @Override
    public String toString() {
        ObjectMapper mapper =new ObjectMapper();
        StringWriter jsonwriter= new StringWriter();
        String jsonValue = "";
        try {

            mapper.writeValue(jsonwriter, this);
            jsonValue=jsonwriter.toString();
            jsonwriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: ar, en, fr.
        dest.writeString(ar);
        dest.writeString(en);
        dest.writeString(fr);
    }
}
