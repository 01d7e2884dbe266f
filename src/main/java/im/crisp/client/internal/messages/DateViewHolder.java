package im.crisp.client.internal.messages;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.theme.DateUtils;

import java.util.Date;

/**
 * The header row above each day's messages.
 */
final class DateViewHolder extends RecyclerView.ViewHolder {

    private final TextView dateView;

    public DateViewHolder(@NonNull View view) {
        super(view);
        dateView = view.findViewById(R.id.crisp_sdk_message_date);
    }

    /**
     * @param date The day of the messages below this row.
     */
    public void bind(@NonNull Date date) {
        // Set on every bind, since a reused row may show a different day.
        dateView.setText(DateUtils.formatFullDate(date));
    }
}
