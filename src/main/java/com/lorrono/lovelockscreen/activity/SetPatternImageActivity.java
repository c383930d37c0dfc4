package com.lorrono.lovelockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.util.ImageHelper;

import java.io.IOException;

/**
 * Chooses the photo that the pattern's nodes show, cut by the frame picked in the frame tab.
 */
public class SetPatternImageActivity extends AppCompatActivity {
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pattern_image);
        preview = (ImageView) findViewById(R.id.image_view);
        findViewById(R.id.choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, MainActivity.PICK_IMAGE);
            }
        });
        showNode();
    }

    private void showNode() {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics());
        preview.setImageBitmap(ImageHelper.getPatternNode(this, size));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainActivity.PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                ImageHelper.setNodePhoto(this, getContentResolver().openInputStream(data.getData()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            showNode();
        }
    }
}
