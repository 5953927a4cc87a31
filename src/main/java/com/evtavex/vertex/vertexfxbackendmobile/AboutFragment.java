package com.evtavex.vertex.vertexfxbackendmobile;

import Utilities.Constants;
import Utilities.HttpClientService;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class AboutFragment extends Fragment {

    /**
     * Set in onCreateView and read by GetImageTask once the download finishes.
     */
    ImageView mAboutImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        getActivity().setTitle(getString(R.string.title_about));
        mAboutImage = (ImageView) rootView.findViewById(R.id.about_imageView);

        TextView aboutSite = (TextView) rootView.findViewById(R.id.about_site);
        TextView aboutEmail = (TextView) rootView.findViewById(R.id.about_email);
        TextView aboutPhone = (TextView) rootView.findViewById(R.id.about_phone);

        TextView companyName = (TextView) rootView.findViewById(R.id.company_name);
        TextView address = (TextView) rootView.findViewById(R.id.address);
        TextView copyRight = (TextView) rootView.findViewById(R.id.copy_right);

        // Reads Constants.SELECTED_SERVER directly, so a server must already be selected before
        // this screen opens.
        aboutSite.setText("Website: "+Constants.SELECTED_SERVER.site);
        aboutEmail.setText("Email: "+Constants.SELECTED_SERVER.email);
        aboutPhone.setText("Phone number: "+Constants.SELECTED_SERVER.phoneNumber);

        companyName.setText(Constants.SELECTED_SERVER.companyName);
        address.setText(Constants.SELECTED_SERVER.address);
        copyRight.setText("\u00a9 "+Constants.SELECTED_SERVER.copyRightText);

        // executeOnExecutor with THREAD_POOL_EXECUTOR lets the download run in parallel with other
        // AsyncTasks instead of waiting in the default serial queue.
        new GetImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    @Override
    public void onAttach(Context cont) {
        super.onAttach(cont);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Downloads the image bytes in doInBackground off the main thread and turns them into a Bitmap
     * in onPostExecute, which Android runs on the main thread so it may touch mAboutImage.
     */
    private class GetImageTask extends AsyncTask<String, Void, ByteArrayOutputStream>{

        @Override
        protected ByteArrayOutputStream doInBackground(String... params) {
            HttpClientService httpService = new HttpClientService();
            return httpService.getAboutImage();
        }

        @Override
        protected void onPostExecute(ByteArrayOutputStream byteArrayOutputStream) {
            super.onPostExecute(byteArrayOutputStream);

            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Decodes the whole buffer starting at offset 0. BitmapFactory returns null for bytes
            // it cannot decode.
            Bitmap bitMap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            mAboutImage.setImageBitmap(bitMap);
        }
    }
}
