package com.bradaria.peoplesearch.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.ContactsUtil;

import java.lang.ref.WeakReference;

/**
 * {@link AsyncTask} implementation for adding the contact.
 * Note: Managing a strong reference to Activity or Fragment in an AsyncTask can lead to memory leak.
 * For example- the if user exits from the PeopleSearch Application when the task is still under execution.
 * This class uses WeakReference to hold the context to avoid memory leak.
 *
 */
public class AddContactTask extends AsyncTask<Void, Void, Integer> {

    private Resource resource;

    //Note: Do not use strong reference to Activity or Fragment in an AsyncTask, which can lead to memory leak
    private WeakReference<Context> contextRef;

    /**
     * Constructor for the class
     * @param context Context of the application
     * @param resource {@link Resource} which holds user's data
     */
    public AddContactTask(Context context, Resource resource) {
        this.resource = resource;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Runs off the main thread. The context is resolved here, not kept from the constructor, so
     * the task only holds it for the duration of the call.
     */
    @Override
    protected Integer doInBackground(Void... voids) {
        // Stays 0 when the context is already gone, and 0 is not one of the success codes.
        Integer editContactId = 0;

        Context context = contextRef.get();
        if (context != null) {
            editContactId = ContactsUtil.addContact(context, resource);
        }
        return editContactId;
    }

    @Override
    protected void onPostExecute(Integer editContactId) {
        super.onPostExecute(editContactId);
        String message = null;

        //Do not use a strong reference {Context} here, can hold onto the Activity or Fragment and potentially leak it
        //Get a WeakReference and hold onto that so that the Activity or Fragment can be GC'd
        Context context = contextRef.get();
        // If the context was collected in the meantime, no message is built and no toast shows.
        if (context != null) {
            // This is the default for any code other than 1, 2 or 3, including 0 and null.
            message = context.getString(R.string.txt_add_contact_failed);
            if (editContactId != null) {
                // result codes of ContactsUtil.addContact
                switch (editContactId) {
                    case 1:
                        message = context.getString(R.string.txt_add_contact_success);
                        break;
                    case 2:
                        message = context.getString(R.string.txt_contact_updated);
                        break;
                    case 3:
                        message = context.getString(R.string.txt_contact_already_added);
                        break;
                }
            }
        }

        //Do not use a strong reference {Context} here, can hold onto the Activity or Fragment and potentially leak it
        //Get a WeakReference and hold onto that so that the Activity or Fragment can be GC'd
        if (context != null && !TextUtils.isEmpty(message)) {
            //Show a completion toast
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

}
