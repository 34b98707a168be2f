package tb.ageface.horoscope.faceapp.makemeold.newphoto;

import android.app.Fragment;
import android.graphics.Point;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import tb.ageface.horoscope.faceapp.makemeold.R;
import tb.ageface.horoscope.faceapp.makemeold.blazar.Model;

/** A screen around a large photo, with its Save, Edit and (for a saved photo) Delete commands. */
public abstract class LargeViewFragment extends Fragment {
    public abstract Model getModel();

    public abstract void buttonSaveClick();

    public abstract void buttonDeleteClick();

    /** Makes the photo view as wide as the screen; its height is what the strips leave it. */
    public void scaleBlazarView(View view) {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        view.getLayoutParams().width = size.x;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.string.save, 0, R.string.save);
        menu.add(0, R.string.edit, 0, R.string.edit);
        if (getActivity().getIntent().hasExtra("load_image")) {
            menu.add(0, R.string.delete, 0, R.string.delete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.save) {
            buttonSaveClick();
        } else if (item.getItemId() == R.string.edit) {
            getModel().enterEditMode();
        } else if (item.getItemId() == R.string.delete) {
            buttonDeleteClick();
        }
        return true;
    }
}
