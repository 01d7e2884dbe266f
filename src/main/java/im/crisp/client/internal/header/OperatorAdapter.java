/*
 * Builds the header's avatar row: at most three operators, then one final website row. The website
 * row's holder is given the number of operators that are not shown. Rows bind from a copy of the
 * list passed in, so later changes to the caller's list do not reach the adapter.
 */
package im.crisp.client.internal.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.data.Operator;

import java.util.ArrayList;
import java.util.List;

public final class OperatorAdapter extends RecyclerView.Adapter<OperatorViewHolder> {

    private static final int maxVisibleOperators = 3;

    @NonNull
    private final ArrayList<Operator> operators;

    /**
     * Total operator count as passed in; the website row receives it minus three.
     */
    private final int remaining;

    public OperatorAdapter(@NonNull List<Operator> operators, int remaining) {
        super();
        this.operators = new ArrayList<>(operators);
        this.remaining = remaining;
    }

    /**
     * Example: five operators give min(5, 3) + 1 = 4 rows, and no operators give just the website
     * row.
     */
    @Override
    public int getItemCount() {
        // The last row is the website.
        return Math.min(operators.size(), maxVisibleOperators) + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorViewHolder holder, int position) {
        // Every position before the last is an operator, so with no operators position 0 binds the
        // website. Example: remaining 5 passes 2 to bindWebsite, while remaining 2 passes -1,
        // which leaves no count label.
        if (position < getItemCount() - 1) {
            // Operator
            holder.bind(operators.get(position));
        } else {
            // Website
            holder.bindWebsite(remaining - maxVisibleOperators);
        }
    }

    @NonNull
    @Override
    public OperatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.crisp_sdk_row_operator;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent, false);
        return new OperatorViewHolder(view);
    }
}
