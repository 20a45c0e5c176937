/*
 * Builds the final screen's view in code, with no layout file. It reads only the static fields of
 * the AddIssue CommonActivity: a vertical column gets the issue's number and title as one line of
 * text, then the attached picture decoded from its file path. The picture is added only when a
 * path is set and the media was not captured by the video camera.
 */
package com.talrirex.mygap.AddIssue;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The last page: shows the issue that was just uploaded, its number, title and attached picture.
 */
public class AttachmentFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		// An issue numbered 12 and titled Pothole shows as "#12 Pothole".
		title.setText("#" + CommonActivity.issueNumber + " " + CommonActivity.issueTitle);
		layout.addView(title);
		String path = CommonActivity.getPicturePath();
		// With no path, or when the media type is video, the column holds only the title line.
		if (path != null && CommonActivity.mediaType != MediaCaptureType.VIDEO_CAMERA) {
			ImageView picture = new ImageView(getActivity());
			// decodeFile reads the whole file at full size on the UI thread; if decoding fails it
			// returns null and the ImageView stays empty.
			picture.setImageBitmap(BitmapFactory.decodeFile(path));
			layout.addView(picture);
		}
		return layout;
	}
}
