/*
 * Form view for entering or editing a postal address and sending it to the server. The constructor
 * inflates the layout and styles the fields. Listeners are bound only in populate (editing an
 * existing AddressModel) or setupNewAddress (a blank form), so one of those must be called before
 * the form reacts. Saving validates the fields, builds an AddressModel and posts it to
 * /v3/update-address. On success it writes back the server id, clears the text fields and hands
 * the model and list position to the callback. The state is chosen in AddressStateDialog, which
 * reports back through stateSelectionListener.
 */
package com.dorririx.chat.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.chat.R;
import com.dorririx.chat.fragments.AddressStateDialog;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.constants.AppConstants;
import com.dorririx.core.models.AddressModel;
import com.dorririx.core.models.StateModel;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.NetworkUtils;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.core.views.IconUnitView;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressUnitView extends LinearLayout {

    private EditText addressField;
    private EditText pincodeField;
    private EditText localityField;
    private EditText contactField;
    private EditText cityField;
    private FrameLayout saveAddressLayout;
    private TextView saveButtonTextView;
    private TextView stateTextView;
    private IconUnitView dropDownIcon;

    /**
     * Null for a new address. populate sets it from the model, so the model sent to the server
     * carries it.
     */
    private String addressId;
    private String address;
    private String pincode;
    private String locality;
    private String phone;
    private String city;

    /**
     * Taken from populate and passed back unchanged; the form has no control for it.
     */
    private boolean isDefault;

    /**
     * Passed to callback.onSuccess so the caller knows which entry was saved. It stays 0 unless
     * populate sets it.
     */
    private int position;

    /**
     * Kept so the label can be restored after the progress bar replaces it during a request.
     */
    private String saveButtonText;
    private ProgressBar progressBar;

    private ActionCallback callback;
    /**
     * Null until the user picks a state or populate sets one. saveAddress refuses to save while it
     * is null.
     */
    private StateModel selectedState;

    private ActionCallback stateSelectionListener = new ActionCallback() {
        @Override
        public void onFailure(Object... args) {

        }

        @Override
        public void onSuccess(Object... args) {
            // The dialog's first argument is the chosen StateModel. A null argument array is
            // ignored, and an empty display name leaves the old label in place.
            if (null != args) {
                selectedState = (StateModel) args[0];
                String stateString = selectedState.getDisplayName();
                if (!TextUtils.isEmpty(stateString)) {
                    stateTextView.setTextColor(getResources().getColor(R.color.black));
                    dropDownIcon.setTextColor(getResources().getColor(R.color.black));
                    stateTextView.setText(stateString);
                }

            }
        }
    };


    public AddAddressUnitView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.add_address_layout, this, true);
        }
        setOrientation(LinearLayout.VERTICAL);
        addressField = findViewById(R.id.address_tv);
        pincodeField = findViewById(R.id.pincode_tv);
        cityField = findViewById(R.id.city_tv);
        localityField = findViewById(R.id.locality_tv);
        contactField = findViewById(R.id.contact_tv);
        saveAddressLayout = findViewById(R.id.save_address_layout);
        RelativeLayout stateRelative = findViewById(R.id.state_rl);
        stateTextView = findViewById(R.id.state_tv);
        saveButtonTextView = findViewById(R.id.save_address_tv);
        dropDownIcon = findViewById(R.id.drop_down);
        progressBar = findViewById(R.id.save_address_progressbar);
        // Hidden until submitAddress starts a request.
        progressBar.setVisibility(View.GONE);

        // Each view gets a new drawable, so no two views share one drawable's bounds and state.
        addressField.setBackground(createFieldBackground());
        pincodeField.setBackground(createFieldBackground());
        cityField.setBackground(createFieldBackground());
        localityField.setBackground(createFieldBackground());
        contactField.setBackground(createFieldBackground());
        saveAddressLayout.setBackground(createSaveButtonBackground());
        stateRelative.setBackground(createFieldBackground());
    }

    private void showStatePicker() {

        AddressStateDialog statePickerDialog = AddressStateDialog.newInstance(stateSelectionListener);
        // Casts the current activity to BaseActivity so its fragment manager can host the dialog;
        // the dialog's class name serves as the fragment tag.
        statePickerDialog.show(((BaseActivity) AppContext.getCurrentActivity()).getSupportFragmentManager(), AddressStateDialog.class.getName());

    }

    /**
     * Filled and outlined in chat_blue with 3dp corners. Sizes in dp go through DimenUtils.dpToPx
     * to match the screen density.
     */
    private GradientDrawable createSaveButtonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.chat_blue));

        drawable.setCornerRadius(DimenUtils.dpToPx(3));

        drawable.setStroke(DimenUtils.dpToPx(1), getResources().getColor(R.color.chat_blue));
        return drawable;
    }

    /**
     * Shared field look: address_fill fill, a 1dp black_o_10 outline and 3dp corners.
     */
    private GradientDrawable createFieldBackground() {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(getResources().getColor(R.color.address_fill));

        drawable.setCornerRadius(DimenUtils.dpToPx(3));

        drawable.setStroke(DimenUtils.dpToPx(1), getResources().getColor(R.color.black_o_10));

        return drawable;

    }

    /**
     * Called from populate and setupNewAddress. Each set call replaces the earlier listener, so
     * calling this again does not stack handlers.
     */
    private void bindListeners() {
        saveAddressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        pincodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next or Done on the pincode field opens the state picker. Returning true
                // consumes every editor action, including the others.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    showStatePicker();
                }
                return true;
            }
        });

        localityField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next or Done on the locality field submits the form directly.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    saveAddress();
                }
                return true;
            }
        });

        stateTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatePicker();
            }
        });

    }

    /**
     * Reads the current text first, so the saved model reflects what is on screen rather than what
     * populate loaded.
     */
    private void saveAddress() {
        address = addressField.getText().toString();
        pincode = pincodeField.getText().toString();
        city = cityField.getText().toString();
        locality = localityField.getText().toString();
        phone = contactField.getText().toString();

        String invalidString = getContext().getString(R.string.please_enter_valid);
        // Checks run in order and only the first failure is shown. For example, an address with
        // pincode 5600 (4 characters) gets the pincode toast and nothing is sent. Pincode needs at
        // least 6 characters and phone at least 10; locality is not checked.
        if (TextUtils.isEmpty(address)) {
            DimenUtils.showToast(String.format(invalidString, TextFormatter.capitalize(getContext().getString(R.string.address))));
        } else if (TextUtils.isEmpty(pincode) || pincode.length() < 6) {
            DimenUtils.showToast(String.format(invalidString, TextFormatter.capitalize(getContext().getString(R.string.pincode))));
        } else if (TextUtils.isEmpty(city)) {
            DimenUtils.showToast(String.format(invalidString, TextFormatter.capitalize(getContext().getString(R.string.city))));
        } else if (null == selectedState) {
            DimenUtils.showToast(String.format(invalidString, TextFormatter.capitalize(getContext().getString(R.string.state))));
        } else if (TextUtils.isEmpty(phone) || phone.length() < 10) {
            DimenUtils.showToast(String.format(invalidString, TextFormatter.capitalize(getContext().getString(R.string.phone_number))));
        } else {
            // The state is stored by its ordinal, and populate maps it back through
            // StateModel.values(), so the order of StateModel's constants defines the saved
            // values.
            AddressModel addressModel = new AddressModel(addressId, address, city, pincode, locality, selectedState.ordinal(), phone, isDefault);
            DimenUtils.hideKeyboard(saveAddressLayout);
            submitAddress(addressModel);
        }

    }

    public void populate(AddressModel addressModel, ActionCallback callback, int pos) {

        this.callback = callback;
        addressId = null;

        this.callback = callback;
        addressId = addressModel.getId();
        address = addressModel.getAddress();
        pincode = addressModel.getPincode();
        phone = addressModel.getPhone();
        city = addressModel.getCity();
        locality = addressModel.getLocality();
        isDefault = addressModel.isDefault();
        addressField.setText(address);
        pincodeField.setText(pincode);
        cityField.setText(city);
        localityField.setText(locality);
        contactField.setText(phone);
        // An index outside StateModel's range throws ArrayIndexOutOfBoundsException here.
        selectedState = StateModel.values()[addressModel.getStateIndex()];
        // Gives the state label and arrow the same black look that stateSelectionListener gives
        // after a pick.
        stateTextView.setTextColor(getResources().getColor(R.color.black));
        dropDownIcon.setTextColor(getResources().getColor(R.color.black));
        stateTextView.setText(selectedState.getDisplayName());
        position = pos;

        bindListeners();
        saveButtonText = getContext().getString(R.string.save_caps);
        saveButtonTextView.setText(saveButtonText);
    }

    public void setupNewAddress(ActionCallback callback, boolean shouldSave) {
        this.callback = callback;
        addressId = null;

        bindListeners();

        // shouldSave only picks the button label, send when true and save_caps otherwise; saving
        // works the same either way.
        if (shouldSave) {
            saveButtonText = getContext().getString(R.string.send);
        } else {
            saveButtonText = getContext().getString(R.string.save_caps);
        }

        saveButtonTextView.setText(saveButtonText);
    }


    public void submitAddress(final AddressModel addressModel) {
        JSONObject jsonObject = addressModel.toJson();
        // When toJson gives null, nothing is sent and no message is shown.
        if (null != jsonObject) {
            // The label is blanked while the progress bar shows, and both success and failure
            // restore it from saveButtonText.
            saveButtonTextView.setText("");
            progressBar.setVisibility(VISIBLE);

            NetworkUtils.request(0, "/v3/update-address", null, jsonObject, null, new NetworkUtils.ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    progressBar.setVisibility(GONE);
                    saveButtonTextView.setText(saveButtonText);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject newJson = new JSONObject(response);
                            JSONObject dataObject = newJson.optJSONObject("data");
                            if (null != dataObject) {
                                // A non-empty data.id becomes the model's id, so a new address
                                // returns to the caller with its server id. A missing or malformed
                                // body leaves the id unchanged and still counts as success.
                                String addressId = dataObject.optString("id");
                                if (!TextUtils.isEmpty(addressId)) {
                                    addressModel.setId(addressId);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The text fields are cleared only when a callback exists; selectedState and
                    // the state label are kept.
                    if (null != callback) {
                        addressField.setText("");
                        pincodeField.setText("");
                        cityField.setText("");
                        localityField.setText("");
                        contactField.setText("");

                        callback.onSuccess(addressModel, position);
                    }
                }

                @Override
                public void onFailure(int statusCode, NetworkUtils.NetworkException ex) {
                    progressBar.setVisibility(GONE);
                    saveButtonTextView.setText(saveButtonText);
                    // The failure callback receives no arguments, and a generic error toast
                    // follows.
                    callback.onFailure();
                    DimenUtils.showToast(AppConstants.GENERIC_ERROR_MESSAGE);
                }
            });
        }
    }


}
