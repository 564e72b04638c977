/*
 * Shows a FAQ list in an AlertDialog built by showDialog instead of DialogPreference's own dialog,
 * then fills the list asynchronously. onBindDialogView creates the list, a fresh FaqAdapter and a
 * Handler whose callback is this class, then starts FaqLoadTask for "FAQ.txt". handleMessage
 * parses the JSON the task delivers into FaqEntry items. getDialog returns the dialog built here,
 * because the superclass never creates one on this path.
 */
package com.tm.prefs.local.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.prefs.local.FaqLoadTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Custom DialogPreference to be used for FAQ dialog.
 */
public class FAQDialog extends DialogPreference implements Handler.Callback {
    private ListView listView;
    /**
     * Package-private and replaced on every bind, so entries always go to the adapter of the most
     * recently bound view.
     */
    FaqAdapter adapter;
    private Handler handler;
    private AlertDialog dialog;

    public FAQDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message code 200 is handled. The payload under "KEY_FAQ_DATA" is expected as
        // {"faq":[{"q":...,"a":...}]}, and a missing "q" or "a" becomes an empty string.
        if (msg.what == 200) {
            Bundle data = msg.getData();
            String json_resp = data.getString("KEY_FAQ_DATA");
            try {
                JSONObject response = new JSONObject(json_resp);
                if (response.has("faq")) {
                    JSONArray faqs = response.optJSONArray("faq");
                    if (faqs != null) {
                        for (int i = 0; i < faqs.length(); i++) {
                            String question = "";
                            String answer = "";
                            JSONObject aux = faqs.getJSONObject(i);
                            if (aux.has("q"))
                                question = aux.getString("q");

                            if (aux.has("a"))
                                answer = aux.getString("a");

                            // Entries are appended in array order. A parse error part way through
                            // keeps the entries already added but skips notifyDataSetChanged.
                            adapter.add(new FaqEntry(this, question, answer));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Returning false lets Handler.handleMessage run as well.
        return false;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        Button ok_btn = (Button) view.findViewById(R.id.info_ok);
        ok_btn.setOnClickListener(new OkClickListener(this));
        TextView title_txt = (TextView) view.findViewById(R.id.title);
        title_txt.setText(getDialogTitle());
		/*
		 * FAQs list view
		 */
        listView = (ListView) view.findViewById(R.id.list);
        adapter = new FaqAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        // Handler(Callback) binds to the current thread's Looper. Binding happens on the UI
        // thread, so handleMessage can update the adapter directly.
        handler = new Handler(this);
        // A new load starts on every bind, so reopening the dialog fetches the FAQ again.
        new FaqLoadTask(handler, getContext(), "FAQ.txt").execute();

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // The title and all buttons are cleared because the inflated layout supplies its own title
        // text and OK button.
        builder.setTitle("");
        builder.setNeutralButton(null, null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }

    @Override
    public void showDialog(Bundle state) {
        // super.showDialog is not called. The order is: prepare the builder, create the dialog,
        // bind the view (which starts the load), attach it with zero spacing, then show.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        onPrepareDialogBuilder(mBuilder);
        dialog = mBuilder.create();
        View dialog_view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_faq, null);
        onBindDialogView(dialog_view);
        dialog.setView(dialog_view, 0, 0, 0, 0);
        dialog.show();
    }
}
