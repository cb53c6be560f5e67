/*
 * Shows a named value as a text label and, when tapped, swaps in an inline editor for it,
 * reporting the start and end of each edit to an optional listener. Construction reads the
 * attributes first, then init inflates the layout, finds the child views and wires the click and
 * editor-action handlers. A tap on the container enters editing mode. The ok image or the
 * keyboard's done action leaves it, which saves the edited text through setValue and passes the
 * old and new values to the listener.
 */
package com.syvozo.g_moika_manager.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;

/**
 * Labelled value that switches to an inline editor when tapped.
 */
public class CustomEditText extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * These are the valueType attribute values; any other value leaves the editor's input type as
     * the layout defines it.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PHONE = 3;

    private View container;
    private EditText editText;
    private TextView valueTextView;
    private TextView nameTextView;
    private View layoutVisible;
    private View layoutEditable;

    private ImageView okImageView;
    private boolean isEditingMode;

    /**
     * Placeholder shown in the value label whenever the stored value is null or empty.
     */
    private String defaultValue;
    private String value;

    private String name;

    private int type;

    private boolean editTextEnabled;

    private OnEditListener listener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultValue = getResources().getString(R.string.edit_text_default_value);


        // The attributes are read before init because init pushes value, name, type and
        // editTextEnabled into the child views.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEditText, 0, 0);


        try {
            value = typedArray.getString(R.styleable.CustomEditText_value);
            name = typedArray.getString(R.styleable.CustomEditText_name);
            type = typedArray.getInt(R.styleable.CustomEditText_valueType, TYPE_TEXT);
            editTextEnabled = typedArray.getBoolean(R.styleable.CustomEditText_editTextEnabled, true);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }

        init();
    }

    /**
     * Without attributes, value and name stay null, type stays TYPE_TEXT and editTextEnabled stays
     * false, so taps never enter editing mode.
     */
    public CustomEditText(Context context) {
        super(context);
        defaultValue = getResources().getString(R.string.edit_text_default_value);
        init();
    }

    /**
     * This constructor also skips the attribute reads, so it starts in the same state as the
     * context-only constructor.
     */
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultValue = getResources().getString(R.string.edit_text_default_value);
        init();
    }

    void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as the root attaches the layout here, so the lookups below
        // search the children just added.
        View view = inflater.inflate(R.layout.custom_edit_text, this);
        layoutVisible = view.findViewById(R.id.layout_visible);
        layoutEditable = view.findViewById(R.id.layout_editable);
        editText = view.findViewById(R.id.edit_text);
        valueTextView = view.findViewById(R.id.value);
        nameTextView = view.findViewById(R.id.name);

        okImageView = view.findViewById(R.id.ok_image);
        container = findViewById(R.id.container);

        setValue(value);
        nameTextView.setText(name);

        container.setOnClickListener(this);

        // The editor is wired only if the flag is true at this point; a later setEditTextEnabled
        // call does not add these handlers, hint or input type.
        if (editTextEnabled) {
            okImageView.setOnClickListener(this);


            editText.setHint(name);

            if (type == TYPE_TEXT) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (type == TYPE_PHONE) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            editText.setOnEditorActionListener(this);

            editText.setText(value);

        }

        invalidate();
    }

    public void setEditingMode(boolean editingMode) {
        if (editTextEnabled) {
            isEditingMode = editingMode;

            if (editingMode) {
                // Removing the container listener while editing stops further taps from
                // re-entering edit mode and reloading the text.
                container.setOnClickListener(null);
                layoutVisible.setVisibility(GONE);
                layoutEditable.setVisibility(VISIBLE);

                editText.setEnabled(true);
                editText.requestFocus();

                // Reloads the editor from the stored value, then puts the cursor after the last
                // character.
                editText.setText(value);

                editText.setSelection(editText.getText().length());


                if (listener != null) {
                    listener.onStartEdit(getId());
                }
            } else {
                container.setOnClickListener(this);
                layoutVisible.setVisibility(VISIBLE);
                layoutEditable.setVisibility(GONE);

                // Null is normalised to "" for the listener: with value null and typed text "abc",
                // the listener gets onEndEdit(id, "", "abc").
                final String oldValue = value == null || TextUtils.isEmpty(value) ? "" : value;

                // The new value is taken straight from the editor, so an empty field stores "" and
                // the label falls back to defaultValue.
                setValue(editText.getText().toString());
                editText.clearFocus();
                editText.setEnabled(false);

                if (listener != null) {
                    listener.onEndEdit(getId(), oldValue, value);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                setEditingMode(true);
                break;

            case R.id.ok_image:
                setEditingMode(false);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            setEditingMode(false);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;

        // Only the label shows the placeholder; the field keeps the real value, so getValue
        // returns null or "" rather than defaultValue.
        if (TextUtils.isEmpty(value)) {
            valueTextView.setText(defaultValue);
        } else {
            valueTextView.setText(value);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        nameTextView.setText(name);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Both callbacks receive this view's getId(), so one listener can serve several fields.
     */
    public interface OnEditListener {
        void onStartEdit(int id);

        void onEndEdit(int id, String oldValue, String newValue);
    }


    public OnEditListener getListener() {
        return listener;
    }

    public void setListener(OnEditListener listener) {
        this.listener = listener;
    }

    public boolean isEditTextEnabled() {
        return editTextEnabled;
    }

    /**
     * Only the flag changes here; setEditingMode checks it on every call.
     */
    public void setEditTextEnabled(boolean editTextEnabled) {
        this.editTextEnabled = editTextEnabled;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

}
