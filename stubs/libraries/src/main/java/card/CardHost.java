// Stands in for the card view seen by its delegate (served: androidx.cardview's CardView, whose
// delegate interface is internal) under the name the files import.
package card;

import android.content.Context;

import androidx.cardview.widget.CardView;

/**
 * A card view.
 */
public class CardHost extends CardView {

    public CardHost(Context context) {
        super(context);
    }
}
