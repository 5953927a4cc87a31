package DataAdapters.TreeStructure;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Country names for the client form's AutoCompleteTextView; typing narrows them to the names that
 * start with the text.
 */
public class CustomAutoDataAdapter extends ArrayAdapter<String> {

    public CustomAutoDataAdapter(Context context, int resource, String[] countries) {
        super(context, resource, countries);
    }
}
