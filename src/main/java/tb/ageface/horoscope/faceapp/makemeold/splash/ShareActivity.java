package tb.ageface.horoscope.faceapp.makemeold.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import tb.ageface.horoscope.faceapp.makemeold.R;
import tb.ageface.horoscope.faceapp.makemeold.model.Constant;

/** Shows the saved image, or names the saved video, and sends it to another app. */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_share);
        File file = new File(getIntent().getStringExtra("shareimagepath"));
        ((TextView) findViewById(R.id.name)).setText(file.getName());
        if (!Constant.isfromvideo) {
            ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
        // The file goes out as a file: URI, which the default VM policy would refuse.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        findViewById(R.id.share).setOnClickListener(v -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType(Constant.isfromvideo ? "video/*" : "image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)), null)));
    }
}
