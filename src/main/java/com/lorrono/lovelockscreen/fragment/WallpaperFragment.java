package com.lorrono.lovelockscreen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.activity.MainActivity;
import com.lorrono.lovelockscreen.util.FileUtils;
import com.lorrono.lovelockscreen.util.UtilView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The built-in wallpapers wall1 to wall9 and the user's own images in files/bg/. Each is stored
 * in KEY_CURRENT_WALLPAPER as FlyBitch reads it: "0_" before a resource name, "1_" before a file
 * path. Choosing one turns random off, since FlyBitch ignores the choice while random is on.
 */
public class WallpaperFragment extends Fragment {
    private static final int BUILT_IN_SIZE = 9;

    private SharedPreferences prefs;
    private SwitchCompat randomSwitch;
    private final List<String> wallpapers = new ArrayList<String>();
    private BaseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallpaper_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences(MainActivity.KEY_PREF, Context.MODE_PRIVATE);
        randomSwitch = (SwitchCompat) view.findViewById(R.id.random_wallpaper);
        randomSwitch.setChecked(prefs.getBoolean(MainActivity.KEY_RANDOM_WALLPAPER, true));
        randomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(MainActivity.KEY_RANDOM_WALLPAPER, isChecked).apply();
            }
        });

        view.findViewById(R.id.add_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, MainActivity.PICK_IMAGE);
            }
        });

        final int thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return wallpapers.size();
            }

            @Override
            public String getItem(int position) {
                return wallpapers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(getActivity());
                    image.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String wallpaper = getItem(position);
                image.setImageBitmap(wallpaper.charAt(0) == '0'
                        ? UtilView.getBitmapFromResByName(wallpaper.substring(2), getActivity(), thumbSize, thumbSize)
                        : UtilView.decodeSampledBitmapFromFile(wallpaper.substring(2), thumbSize, thumbSize));
                return image;
            }
        };
        GridView gridView = (GridView) view.findViewById(R.id.wallpaper_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                prefs.edit().putString(MainActivity.KEY_CURRENT_WALLPAPER, wallpapers.get(position)).apply();
                randomSwitch.setChecked(false);
            }
        });
        loadWallpapers();
    }

    private File bgFolder() {
        return new File(getActivity().getFilesDir(), "bg");
    }

    private void loadWallpapers() {
        wallpapers.clear();
        for (int i = 1; i <= BUILT_IN_SIZE; i++) {
            wallpapers.add("0_wall" + i);
        }
        File[] files = bgFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                wallpapers.add("1_" + file.getPath());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the image picked from the gallery into files/bg/.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainActivity.PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                FileUtils.copy(getActivity().getContentResolver().openInputStream(data.getData()),
                        new File(bgFolder(), "bg_" + System.currentTimeMillis()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            loadWallpapers();
        }
    }
}
