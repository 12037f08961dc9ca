/*
 * Shows a dialog fragment that collects three text inputs and passes them to its host activity.
 * onAttach casts the host to DialogToConfirmListner before onCreateView runs, so the listener is
 * already set when Confirm can be clicked. Confirm sends the trimmed name, message and phone and
 * then dismisses the dialog; Cancel only dismisses it.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.global.skillindia.R;

/**
 * Asks for a name, a phone number and a message for buying a demo course. The "TEXT" argument
 * names the class it is about. Confirm hands the three values to the activity, which implements
 * DialogToConfirmListner.
 */
public class DialogBoxForBuyDemoCourse extends AppCompatDialogFragment {
    private EditText nameForBuyDemo, phoneForBuyDemo, messageForBuyDemo;
    private TextView buyDemoTitle;
    private Button confirmBuyDemo, cancelBuyDemo;
    /**
     * Points to the host activity; set in onAttach and used only by the Confirm click.
     */
    private DialogToConfirmListner listner;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_buy_demo_course, container, false);
        buyDemoTitle = view.findViewById(R.id.buyDemoTitle);
        nameForBuyDemo = view.findViewById(R.id.nameForBuyDemo);
        phoneForBuyDemo = view.findViewById(R.id.phoneForBuyDemo);
        messageForBuyDemo = view.findViewById(R.id.messageForBuyDemo);
        confirmBuyDemo = view.findViewById(R.id.confirmBuyDemo);
        cancelBuyDemo = view.findViewById(R.id.cancelBuyDemo);

        // Without arguments, the title keeps whatever text the layout gives it.
        if (getArguments() != null) {
            buyDemoTitle.setText(getArguments().getString("TEXT"));
        }

        confirmBuyDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments go in the interface's order (name, message, phone), not the order
                // of the fields above; each value is trimmed, so text that is only spaces arrives
                // as "".
                listner.sendtext(nameForBuyDemo.getText().toString().trim(),
                        messageForBuyDemo.getText().toString().trim(), phoneForBuyDemo.getText().toString().trim());
                dismiss();
            }
        });

        cancelBuyDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // DialogToConfirmListner.
        listner = (DialogToConfirmListner) context;
    }

    public interface DialogToConfirmListner {
        /**
         * The second parameter is the message and the third is the phone; callers must keep this
         * order.
         */
        void sendtext(String name, String message, String phone);
    }
}
