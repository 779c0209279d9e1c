/*
 * Builder gathers a title, a message, one kind of content, buttons and listeners, and create makes
 * a BMAlertDialog from them, wrapping item lists in a ListView it builds itself. Content is chosen
 * in order: a custom view; else an adapter list, whose tap reports the index and closes the
 * dialog; else a check-box list that keeps the caller's array in step. The dialog itself adds only
 * the centring of the message, applied once its layout exists.
 */
package com.baidu.mapframework.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The app's alert dialog: title, message or content view, a list of items and up to two
 * buttons, made with {@link Builder}.
 */
public class BMAlertDialog extends AlertDialog {
    /**
     * Copied from the Builder in create and read in onCreate.
     */
    private boolean contentCenter;

    protected BMAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message TextView exists only after AlertDialog's onCreate builds the layout, so
        // centring must follow super.onCreate.
        if (contentCenter) {
            TextView message = (TextView) findViewById(android.R.id.message);
            // Guarded in case the layout has no message view.
            if (message != null) {
                message.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Changes the text of a dialog that is already built or shown.
     */
    public void updateMessage(String message) {
        setMessage(message);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private ListAdapter adapter;
        private DialogInterface.OnClickListener itemListener;
        private CharSequence[] multiItems;
        private boolean[] checkedItems;
        private DialogInterface.OnMultiChoiceClickListener multiListener;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private boolean contentCenter;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // Resource ids are turned into text at once through the builder's context; each int
            // overload works this way.
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        /** Items that close the dialog when one is tapped, telling listener its index. */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Wraps the items in an ArrayAdapter with one line per item, so taps go through the
            // adapter path of create.
            return setAdapter(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_1, items), listener);
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            itemListener = listener;
            return this;
        }

        /** Items with check boxes; checkedItems holds and follows their state. */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            // The array is kept, not copied: create reads it for the initial checks and writes
            // each tap back into it.
            multiItems = items;
            this.checkedItems = checkedItems;
            multiListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Centres the message text. */
        public Builder setContentCenter(boolean center) {
            contentCenter = center;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public BMAlertDialog create() {
            // contentCenter is handed over here, before show, because onCreate reads it when the
            // dialog is first shown.
            final BMAlertDialog dialog = new BMAlertDialog(context);
            dialog.contentCenter = contentCenter;
            dialog.setTitle(title);
            // A message and a content view may both be set; each is applied on its own.
            if (message != null) {
                dialog.setMessage(message);
            }
            // Only one kind of content is used: setView wins over setAdapter, which wins over
            // setMultiChoiceItems.
            if (view != null) {
                dialog.setView(view);
            } else if (adapter != null) {
                ListView list = new ListView(context);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The listener, if any, runs before dismiss and gets the tapped index; for
                        // items A, B, C, a tap on B passes 1.
                        if (itemListener != null) {
                            itemListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            } else if (multiItems != null) {
                final ListView list = new ListView(context);
                // Multiple-choice mode makes the list toggle an item's check before onItemClick
                // runs, so isItemChecked returns the new state.
                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                list.setAdapter(new ArrayAdapter<CharSequence>(context,
                        android.R.layout.simple_list_item_multiple_choice, multiItems));
                // Initial checks come from checkedItems, up to its length; a null array leaves
                // every item unchecked.
                for (int i = 0; checkedItems != null && i < checkedItems.length; i++) {
                    list.setItemChecked(i, checkedItems[i]);
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        boolean checked = list.isItemChecked(position);
                        if (checkedItems != null) {
                            // Writes the new state back: with checkedItems {true, false}, a tap on
                            // item 1 leaves {true, true} and reports (dialog, 1, true). The dialog
                            // stays open.
                            checkedItems[position] = checked;
                        }
                        if (multiListener != null) {
                            multiListener.onClick(dialog, position, checked);
                        }
                    }
                });
                dialog.setView(list);
            }
            // A button is added only when its text was set; its listener may be null.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            // Set even when null, which leaves the dialog with no such listener.
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnKeyListener(keyListener);
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss or update it later.
         */
        public BMAlertDialog show() {
            BMAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
