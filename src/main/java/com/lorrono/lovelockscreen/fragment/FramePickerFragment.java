/*
 * Shows a grid of frame drawables. Tapping a frame and confirming the dialog passes its frame and
 * mask ids to ImageHelper.setCustomPatternNode. initNode resolves the ids by name at runtime:
 * index 0 uses "frame" and "mask", and index i above 0 uses "frame_i" and "mask_i". FrameAdapter
 * decodes each frame at about 70 by 70 dp and attaches the ripple listener that opens the dialog.
 */
package com.lorrono.lovelockscreen.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.util.ImageHelper;
import com.lorrono.lovelockscreen.util.UtilView;
import com.andexert.library.RippleView;

public class FramePickerFragment extends Fragment {
    /**
     * Number of frame/mask pairs looked up, with indexes 0 to 25, so the last names are "frame_25"
     * and "mask_25".
     */
    private static final int MAX_FRAME_SIZE = 26;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_picker_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        GridView gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setAdapter(new FrameAdapter(getContext(), initNode()));
    }

    private Node[] initNode() {
        Node[] nodeList = new Node[MAX_FRAME_SIZE];
        for (int i = 0; i < nodeList.length; i++) {
            // getIdentifier returns 0 when no drawable has that name, and the id is stored as is
            // without a check.
            int frameId = getResources().getIdentifier("frame" + (i > 0 ? "_" + i : ""), "drawable", getActivity().getPackageName());
            int maskId = getResources().getIdentifier("mask" + (i > 0 ? "_" + i : ""), "drawable", getActivity().getPackageName());
            nodeList[i] = new Node(frameId, maskId);
        }
        return nodeList;
    }

    private static class FrameAdapter extends BaseAdapter {
        Context mContext;
        Node[] nodeList;
        int widthCal;
        int heightCal;

        public FrameAdapter(Context context, Node[] list) {
            mContext = context;
            nodeList = list;
            // 70 dp is converted to pixels for the screen density, then truncated by the cast; at
            // density 2.0 this gives 140 px.
            widthCal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                    mContext.getResources().getDisplayMetrics());
            heightCal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                    mContext.getResources().getDisplayMetrics());
        }

        @Override
        public int getCount() {
            return nodeList.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are reached by position inside getView, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = convertView;
            // A recycled view is reused as is; only the image and the listener below are rebound.
            if (convertView == null)
                view = inflater.inflate(R.layout.image_frame_item, parent, false);

            ImageView mImageView = (ImageView) view.findViewById(R.id.image_view);
            // The bitmap is decoded again each time a cell is bound, including for recycled views,
            // and the decode is sized to the 70 dp target.
            mImageView.setImageBitmap(UtilView.decodeSampledBitmapFromResource(mContext.getResources(),
                    nodeList[position].frameId, widthCal, heightCal));

            // Assumes the root of image_frame_item is a RippleView; any other root would throw
            // ClassCastException here.
            RippleView rippleView = (RippleView) view;
            // The listener is replaced on every bind, so a recycled cell always acts on its
            // current position.
            rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.str_19)
                            .setMessage(R.string.str_18)
                            .setPositiveButton(R.string.str_11, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ImageHelper.setCustomPatternNode(mContext,
                                            nodeList[position].maskId, nodeList[position].frameId);
                                }
                            })
                            .setNegativeButton(R.string.str_06, null)
                            .setCancelable(false);
                    builder.show();
                }
            });
            return view;
        }
    }

    private static class Node {
        int frameId;
        int maskId;

        public Node(int frame, int mask) {
            frameId = frame;
            maskId = mask;
        }
    }
}
