package com.evtavex.vertex.Utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Class which contains the commonly used methods in the whole project
 * 
 */
public class Utils {
    /**
     * This pattern matches the format required by InvalidDateFormatError. These formatters are
     * shared static instances used by every caller.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public static SimpleDateFormat onlyDateFormat  = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Prints at least two integer digits and exactly two decimals, so 5 becomes "05.00". The
     * grouping interval is taken from the last group in the pattern ("###00"), which is five
     * digits.
     */
    public static DecimalFormat formatter = new DecimalFormat("#,###,###00.00");
    /**
     * The last group here is "#00", so digits are grouped by three: 1234.5 becomes "1,234.50", and
     * 7 becomes "07.00".
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    public static void setSpinner(final Context context, final Spinner spn, final TextView tvData, final String[] items){
        // The list is a fixed-size view of the items array, so the positions reported by the
        // spinner index straight into it.
        final List<String> stringsList = Arrays.asList(items);
        spn.setAdapter(new ArrayAdapter<>(context, R.layout.raw_spinner, stringsList));
        tvData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label opens the spinner's dropdown, so the TextView acts as the
                // visible control.
                spn.performClick();
            }
        });
        spn.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ITEm selected", ""+stringsList.get(position));
                        // Copies the chosen item into the label. Spinners also fire this callback
                        // for the initial selection, so the label is filled as soon as the adapter
                        // is set.
                        tvData.setText(stringsList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public static String getFormatedDate(Date date){
        return simpleDateFormat.format(date);
    }

    public static String getOnlyDate(Date date){
        // Appends midnight so the result has the same shape as simpleDateFormat output, for
        // example "dd/MM/yyyy 00:00:00".
        return onlyDateFormat.format(date) +" 00:00:00";
    }

    /**
     * Method to add the auto complete adapter to the given view
     * @param context
     * @param atvField
     */
    public static void setAutoCompleteAdapter(Context context, final AutoCompleteTextView atvField, String[] items){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, items);
        atvField.setAdapter(adapter);
        atvField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atvField.showDropDown();
            }
        });
        // Starts the field with "All" as its default value; the dropdown opens on click rather
        // than only while typing.
        atvField.setText("All");
    }

    /**
     * Empty text stat checker
     * @param view
     * @return
     */
    public static  Boolean isEmpty(AutoCompleteTextView view){
        // A null view, or text that is blank after trimming, counts as empty.
        if(view == null || view.getText().toString().trim().length() <= 0){
            return true;
        }
        return false;
    }

    /**
     * Method to format the number into a string for view
     * @param num
     * @return
     */
    public static String formatNumber(int num){
        // If formatting throws, the number falls back to its plain string form without grouping or
        // fixed decimals.
        try {
            return formatter.format(num);
        }catch (Exception ex){}
        return "" + num;
    }

    /**
     * Method to format the number for the balance
     * @param num
     * @return
     */
    public static String formatNumberToFloat(int num){
        return dFormatter.format(num);
    }

    /**
     * Method to format the number for the balance
     * @param num
     * @return
     */
    public static String formatNumberToFloat(Long num){
        return dFormatter.format(num);
    }

    /**
     * Method to format the number into a string for view
     * @param num
     * @return
     */
    public static String formatNumber(long num){
        try {
            return formatter.format(num);
        }catch (Exception ex){}
        return "" + num;
    }

    /**
     * Method to format the number into a string for view
     * @param num
     * @return
     */
    public static String formatNumber(double num){
        try {
            return formatter.format(num);
        }catch (Exception ex){}
        return "" + num;
    }

    /**
     * Shared across the app as a static field; it holds 0 until something assigns it.
     */
    public static int clientId;


}
