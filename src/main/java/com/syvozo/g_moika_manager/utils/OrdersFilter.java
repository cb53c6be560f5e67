/*
 * Holds the state of an order filter, a start date, an end date and a box id, and drives the date
 * pickers and box dialog that change it. Text views show dates as dd MMMM yyyy. After each
 * accepted change, both bounds are formatted as dd.MM.yyyy into timeFrom and timeTo, and these are
 * sent with the box id to the one registered onFilterDateChangeListener. Any accepted change
 * enables the filter, and disabling it resets both dates to the current day and the box id to -1.
 * The listener must be set before any pick, and each box pick must follow onBoxFilterItemClicked.
 */
package com.syvozo.g_moika_manager.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.syvozo.g_moika_manager.dialogs.BoxNumberDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrdersFilter implements BoxNumberDialogFragment.onBoxSelectedListener {

    private Date filterStartDateValue;
    private Date filterEndDateValue;
    private boolean isFilterEnabled;
    private TextView boxNumberTextView;
    /**
     * textDateFormat formats and parses the display text, and MMMM uses month names in the default
     * locale. valueDateFormat gives the numeric form handed to the listener.
     */
    private SimpleDateFormat textDateFormat, valueDateFormat;
    private String timeFrom, timeTo;
    private onFilterDateChangeListener dateChangeListener;
    /**
     * -1 is the reset value, set on construction and whenever the filter is disabled.
     */
    private Integer boxId = -1;

    public OrdersFilter() {
        textDateFormat = new SimpleDateFormat("dd MMMM yyyy");
        valueDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        initDefaultFilterRangeValues();
    }

    /**
     * Gives today in the display format, which is the form extractDateComponents and
     * getTextDateByString can parse back.
     */
    public String getDefaultDate(){
        long currentTime = System.currentTimeMillis();
        String defaultDate = textDateFormat.format(new Date(currentTime));
        return defaultDate;
    }

    private void initDefaultFilterRangeValues() {
        long currentTime = System.currentTimeMillis();
        filterStartDateValue = new Date(currentTime);
        filterEndDateValue = new Date(currentTime);
        boxId = -1;
        setTimeFrom(valueDateFormat.format(filterStartDateValue));
        setTimeTo(valueDateFormat.format(filterStartDateValue));
        setBoxId(boxId);
    }

    /**
     * Disabling resets the stored dates and box id but neither touches the text views nor notifies
     * the listener.
     */
    public void enableFilter(boolean enable) {
        if (enable) {
            isFilterEnabled = true;
            Log.d("ForTest", "enableFilter: filter enabled");
        } else {
            isFilterEnabled = false;
            initDefaultFilterRangeValues();
            Log.d("ForTest", "enableFilter: filter disabled");

        }
    }

    public boolean isFilterEnabled() {
        return isFilterEnabled;
    }

    /**
     * filterStartValue and filterEndValue are the display strings from the text views at click
     * time. The end check uses filterEndValue, not the stored filterEndDateValue.
     */
    public void onStartRangeFilterItemClicked(final Context context, final TextView filterStartTextView, final String filterStartValue, final String filterEndValue) {
        String currentDateFromTextView = filterStartValue;
        int[] dateComponents = extractDateComponents(currentDateFromTextView);
        int day = dateComponents[0];
        int mounth = dateComponents[1];
        int year = dateComponents[2];
        // The dialog is preset to the date parsed from filterStartValue. mounth - 1 turns the 1-12
        // month back into DatePickerDialog's 0-based month.
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Date endDate = getTextDateByString(filterEndValue);
                // The picker's month is 0-based, so month + 1 gives the 1-12 value. Lenient
                // parsing of dd.MM.yyyy accepts single digits, so day 5 of month 3 becomes "5.3."
                // plus the year and still parses.
                String dateValue = dayOfMonth + "." + (month + 1) + "." + year;

                Date newStartDate = getValueDateByString(dateValue);
                // Taken together, the two tests mean strictly later. A start equal to the end date
                // is accepted.
                if (newStartDate.compareTo(endDate) >= 0 && newStartDate.compareTo(endDate) != 0) {
                    Toast.makeText(context, "Начальная дата не может быть больше конечной", Toast.LENGTH_SHORT).show();
                } else {
                    enableFilter(true);
                    filterStartTextView.setText(textDateFormat.format(newStartDate));
                    filterStartDateValue = newStartDate;
                    setTimeFrom(valueDateFormat.format(filterStartDateValue));
                    // The end bound comes from the stored field, which stays at today until an end
                    // date is picked.
                    setTimeTo(valueDateFormat.format(filterEndDateValue));
                    dateChangeListener.onFilterDateChanged(getTimeFrom(),
                            getTimeTo(),
                            getBoxId());
                }

            }
        }, year, mounth - 1, day);
        datePicker.show();
    }

    /**
     * Mirrors onStartRangeFilterItemClicked: the picker is preset from filterEndValue and the new
     * end is checked against filterStartValue.
     */
    public void onEndRangeFilterItemClicked(final Context context, final TextView filterEndTextView, final String filterStartValue, final String filterEndValue) {
        String currentDateFromTextView = filterEndValue;
        int[] dateComponents = extractDateComponents(currentDateFromTextView);
        int day = dateComponents[0];
        int mounth = dateComponents[1];
        int year = dateComponents[2];
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Date startDate = getTextDateByString(filterStartValue);
                String dateValue = dayOfMonth + "." + (month + 1) + "." + year;
                Date newEndDate = getValueDateByString(dateValue);
                // Rejects only an end date strictly earlier than the start, so equal dates pass.
                if (newEndDate.compareTo(startDate) <= 0 && newEndDate.compareTo(startDate) != 0) {
                    Toast.makeText(context, "Конечная дата не может быть меньше начальной даты", Toast.LENGTH_SHORT).show();
                } else {
                    enableFilter(true);
                    filterEndTextView.setText(textDateFormat.format(newEndDate));
                    filterEndDateValue = newEndDate;
                    setTimeFrom(valueDateFormat.format(filterStartDateValue));
                    setTimeTo(valueDateFormat.format(filterEndDateValue));
                    dateChangeListener.onFilterDateChanged(getTimeFrom(),
                            getTimeTo(),
                            getBoxId());
                }
            }
        }, year, mounth - 1, day);
        datePicker.show();
    }

    /**
     * Keeps the text view so that boxSelected can write the chosen box number into it. This object
     * becomes the dialog's listener, and the fragment becomes its target with BOXES_REQUEST_CODE.
     */
    public void onBoxFilterItemClicked(Fragment fragment, TextView boxNumberTextView) {
        this.boxNumberTextView = boxNumberTextView;
        BoxNumberDialogFragment boxDialog = new BoxNumberDialogFragment();
        boxDialog.setBoxSelectedListener(this);
        boxDialog.setTargetFragment(fragment, Constants.BOXES_REQUEST_CODE);
        boxDialog.show(fragment.getFragmentManager(), "boxNumber");
    }

    /**
     * Returns {day, month 1-12, year}. The input must be in the display form. Otherwise tempDate
     * stays null and getTime throws.
     */
    private int[] extractDateComponents(String currentDateFromTextView) {
        Date tempDate = null;
        try {
            tempDate = textDateFormat.parse(currentDateFromTextView);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long timeInMillis = tempDate.getTime();
        // The date is formatted again as dd.MM.yyyy and split on dots, so day 5 of month 3 gives
        // "05.03." plus the year and then {5, 3, year}.
        String[] dateComponents = valueDateFormat.format(new Date(timeInMillis)).split("\\.");
        int[] components = {Integer.parseInt(dateComponents[0]),
                Integer.parseInt(dateComponents[1]),
                Integer.parseInt(dateComponents[2])};
        return components;
    }

    /**
     * Returns null when parsing fails, and the compareTo calls in the pickers would then throw.
     */
    private Date getTextDateByString(String date) {
        String textValue = date;
        Date parsedDate = null;
        try {
            parsedDate = textDateFormat.parse(textValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Returns null on a parse failure, like getTextDateByString.
     */
    private Date getValueDateByString(String date) {
        String textValue = date;
        Date parsedDate = null;
        try {
            parsedDate = valueDateFormat.parse(textValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public Integer getBoxId() {
        return boxId;
    }

    public void setBoxId(Integer boxId) {
        this.boxId = boxId;
    }

    /**
     * timeFrom and timeTo arrive as dd.MM.yyyy strings. boxId is -1 until a box is chosen.
     */
    public interface onFilterDateChangeListener {
        void onFilterDateChanged(String timeFrom, String timeTo, Integer boxId);
    }

    public void setFilterDateChangeListener(onFilterDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    /**
     * boxNumberTextView is cleared after use, so each call must be preceded by
     * onBoxFilterItemClicked. The listener gets the current date bounds with the new box id.
     */
    @Override
    public void boxSelected(String boxNumber, int boxId) {
        enableFilter(true);
        boxNumberTextView.setText(boxNumber);
        boxNumberTextView = null;
        setBoxId(boxId);
        dateChangeListener.onFilterDateChanged(getTimeFrom(),
                getTimeTo(),
                boxId);
    }
}
