/*
 * Reacts to animation start and end according to kind. Kind 0 shows its view when an animation
 * starts, and kind 1 removes it with GONE when one ends. Any other kind, when an animation ends,
 * treats the owner as a TahajjudFragment and opens the modal matching the animated view's id. That
 * modal is a full-width AlertDialog whose dismissal turns the fragment's reminder flag on.
 */
package app.azkar.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.TahajjudFragment;

import java.util.Objects;

import app.listeners.TahajjudClickListener;
import app.listeners.TahajjudTimeSetListener;

public final class TahajjudAnimationListener implements Animation.AnimationListener {

    public final int kind;
    /**
     * Read only by the default branch, which needs a TahajjudFragment.
     */
    public final Object owner;
    public final View view;

    public TahajjudAnimationListener(Object owner, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        switch (kind) {
            case 0:
                // Showing the view at the start makes the slide-in visible from its first frame; a
                // view left GONE would not be drawn during it.
                view.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (kind) {
            case 0:
                break;
            case 1: {
                ConstraintLayout cl = (ConstraintLayout) view;
                if (cl != null) cl.setVisibility(View.GONE);
                break;
            }
            default: {
                TahajjudFragment fragment = (TahajjudFragment) owner;
                int id = view.getId();
                int modalId;
                // An id outside these six gives 0, and then no dialog is shown.
                if (id == R.id.dua) modalId = R.layout.modal_tahajjud_dua;
                else if (id == R.id.howto) modalId = R.layout.modal_tahajjud_howto;
                else if (id == R.id.hadith) modalId = R.layout.modal_tahajjud_hadith;
                else if (id == R.id.info) modalId = R.layout.modal_tahajjud_info;
                else if (id == R.id.quran) modalId = R.layout.modal_tahajjud_quran;
                else if (id == R.id.nightcalculator)
                    modalId = R.layout.modal_tahajjud_nightcalculator;
                else modalId = 0;
                if (modalId != 0) {
                    View modalView = LayoutInflater.from(fragment.context).inflate(modalId, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context, 0);
                    builder.setOnDismissListener(new DhikrDismissListener(1, fragment));
                    builder.setView(modalView);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Resized after show(), so the dialog spans the full width and its height
                    // follows the content.
                    Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    if (modalId == R.layout.modal_tahajjud_nightcalculator) {
                        EditText maghribTime = modalView.findViewById(R.id.edit_maghrib_time);
                        EditText fajrTime = modalView.findViewById(R.id.edit_fajr_time);
                        TextView imnTimeText = modalView.findViewById(R.id.imn_time);
                        TextView ldnTimeText = modalView.findViewById(R.id.ldn_time);
                        TextView endTimeText = modalView.findViewById(R.id.end_time);
                        // One TahajjudTimeSetListener receives both input fields and the three
                        // output fields. Kind 0 of TahajjudClickListener serves the Maghrib field
                        // and kind 1 the Fajr field.
                        TahajjudTimeSetListener timeSetListener = new TahajjudTimeSetListener(fragment,
                                maghribTime, fajrTime, imnTimeText, ldnTimeText, endTimeText);
                        maghribTime.setOnClickListener(new TahajjudClickListener(fragment, timeSetListener, 0));
                        fajrTime.setOnClickListener(new TahajjudClickListener(fragment, timeSetListener, 1));
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
