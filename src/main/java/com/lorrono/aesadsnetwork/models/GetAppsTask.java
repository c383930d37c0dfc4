package com.lorrono.aesadsnetwork.models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches the promoted app list over SOAP and hands at most six entries to the listener.
 */
public class GetAppsTask extends AsyncTask<Void, Void, String> {

    private static final String SKEY = "YOUR_SERVICE_KEY";

    private String endPoint = "http://203.0.113.29:8998/ws/giftcode";
    Context ctx;
    LoadAppCallBack listener;
    List<AppModel> listApps = new ArrayList<AppModel>();

    String myPck = "";

    public GetAppsTask(LoadAppCallBack _listener, Context context) {
        this.listener = _listener;
        this.ctx = context;
        // A stored "Keys.KEY_ENDPOINT" replaces the built-in endpoint.
        endPoint = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE).getString("Keys.KEY_ENDPOINT", endPoint);

        // Matched against each app link. For example, package com.foo gives "id=com.foo", and any
        // link containing that text is skipped.
        myPck = "id=" + context.getPackageName();
        Log.d("tag", "myPck: " + myPck);
    }

    @Override
    protected String doInBackground(Void... params) {
        String res = null;
        SoapObject request = new SoapObject("http://ws.example/", "getListApps");
        request.addProperty("skey", SKEY);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(endPoint);

        try {
            List<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
            headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
            androidHttpTransport.call(endPoint + "/addOrUpdateDevice", envelope, headerPropertyArrayList);
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;

            // Expects a JSON array whose first object carries error_code and list_apps. Any
            // network or parse error lands in the catch and leaves res null.
            JSONArray mainObject = new JSONArray(resultsRequestSOAP.getPropertyAsString("getListApps_Result"));
            JSONObject fObject = mainObject.getJSONObject(0);
            int error_code = fObject.getInt("error_code");
            if (error_code == 0) {
                JSONArray listApp = fObject.getJSONArray("list_apps");
                for (int i = 0; i < listApp.length(); i++) {
                    AppModel appModel = new AppModel();
                    JSONObject obj = (JSONObject) listApp.get(i);

                    appModel.app_name = obj.getString("title");
                    appModel.app_url = obj.getString("link_detail");
                    appModel.image_url = obj.getString("icon_url");

                    // Checked before adding, so the list stops at six and later entries are never
                    // added.
                    if (listApps.size() >= 6) {
                        break;
                    }
                    // skip this app's own entry
                    if (!appModel.app_url.contains(myPck)) {
                        listApps.add(appModel);
                    }
                }
                res = "OK";
            }
        } catch (Exception e) {

        }
        return res;
    }

    @Override
    public void onPostExecute(String result) {
        // Called with whatever was collected, which is empty after an early failure. The result
        // string is not passed on.
        if (listener != null) {
            listener.onAppLoaded(listApps);
        }
    }

    public interface LoadAppCallBack {
        void onAppLoaded(List<AppModel> list);
    }
}
