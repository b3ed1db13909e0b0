/*
 * Shows a bottom sheet that saves a search result, held as a Resource, to the device contacts. The
 * constructor stores the context and resource and sets the layout. onCreate wires two rows. The
 * create row logs an analytics action and starts an AddContactTask for the resource. The edit row
 * logs a different action and opens the system insert-or-edit contact screen, with the resource's
 * details added as extras by ContactsUtil.
 */
package com.bradaria.peoplesearch.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.storage.AddContactTask;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.ContactsUtil;

public class ContactBottomSheetDialog extends BottomSheetDialog {

    private Context context;
    private Resource resource;

    public ContactBottomSheetDialog(@NonNull Context context, Resource resource) {
        super(context);
        this.context = context;
        this.resource = resource;

        setContentView(R.layout.contact_bottom_sheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both rows are looked up after super.onCreate, and the layout was set in the constructor,
        // so the ids resolve to views that are already inflated.
        View createContactText = findViewById(R.id.create_contact_text);
        View editContactText = findViewById(R.id.edit_contact_text);
        createContactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackAction(context,"Contact New Created");
                // A new task is built on every tap, so repeated taps each start their own save.
                new AddContactTask(context, resource).execute();
            }
        });
        editContactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackAction(context,"Existing Contact Added");
                // ACTION_INSERT_OR_EDIT with the contact item type lets the user pick an existing
                // contact or create one. The extras put on the intent pre-fill the contact editor.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

                context.startActivity(ContactsUtil.putResourceExtras(intent, resource));
            }
        });
    }
}
