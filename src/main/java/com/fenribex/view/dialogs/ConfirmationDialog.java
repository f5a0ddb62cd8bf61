/*
 * Base for yes/no dialogs. The title and message each come as text or as a resource id, and every
 * overload passes them to the five-argument constructor. That constructor chooses the layout, sets
 * the title and message, and labels the buttons No and Yes. No closes the dialog and then calls
 * onNegativeResult. Yes calls onPositiveResult, whose return value decides whether the dialog
 * closes. A back or outside cancel calls onCancelDialog. Subclasses must override
 * onPositiveResult.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.master.downloader.allfiles.download.R;

public abstract class ConfirmationDialog extends CustomDialog {
    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(Integer titleResource, Integer messageResource) {
        this(null, titleResource, null, messageResource);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(Integer titleResource, String messageText) {
        this(null, titleResource, messageText, null);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(String titleText, Integer messageResource) {
        this(titleText, null, null, messageResource);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(String titleText, String messageText) {
        this(titleText, null, messageText, null);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(String titleText, Integer titleResource, String messageText, Integer messageResource) {
        // The no-title layout is used only when both the title text and the title resource are
        // null. An empty string still counts as a title, so ("", "") uses the titled layout.
        this(titleText == null && titleResource == null
                ? R.layout.dialog_confirmation_no_title : R.layout.dialog_confirmation,
                titleText, titleResource, messageText, messageResource);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(int layoutResource, String titleText, Integer titleResource, String messageText, Integer messageResource) {
        super(layoutResource);

        // The text is set first. A non-null resource is then applied after it.
        setTitle(titleText);
        if (titleResource != null) {
            setTitleResource(titleResource);
        }

        setMessage(messageText);
        if (messageResource != null) {
            setMessageResource(messageResource);
        }

        setButton1TextResource(R.string.btn_no);
        setButton2TextResource(R.string.btn_yes);
    }

    @SuppressLint("ValidFragment")
    public ConfirmationDialog(int layoutResource) {
        super(layoutResource);
    }


    @Override
    protected void onButton1Clicked() {
        closeDialog();
        onNegativeResult();
    }

    @Override
    protected void onButton2Clicked() {
        // Returning false keeps the dialog open, for example to let a subclass reject the input.
        if (onPositiveResult()) {
            closeDialog();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancelDialog();
    }

    public void onCancelDialog() {}

    public void onNegativeResult() {}

    /**
     * A subclass that never overrides this throws when Yes is pressed.
     */
    public boolean onPositiveResult() {
        throw new RuntimeException("Method must be implemented");
    }
}
