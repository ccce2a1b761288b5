/*
 * Shows a recharge QR code for the device's SIM. onCreate trims the ICCID held by EntryApp and, if
 * the network is up and the ICCID is present, asks EntryApp.getSimNum on an io thread for the SIM
 * number. Each number it emits is put into a link together with the IMEI, encoded as a 300 by 300
 * QR bitmap on an io thread, and shown on the main thread. A missing ICCID or no network ends the
 * wait at once with a message.
 */
package entry.dsa2014;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import util.D_Log;
import util.NetUtils;
import util.ZxingUtils;

public class RechargeActivity extends Activity {
	TextView notice_txt;
	ImageView qrcode_img;
	ProgressBar waitProgress;
	private Subscription subscription;
	private TextView error_txt;
	private TextView title_txt;
	private TextView deviceid_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		notice_txt = (TextView) findViewById(R.id.notice_txt);
		qrcode_img = (ImageView) findViewById(R.id.recharge_qrview);
		title_txt = (TextView) findViewById(R.id.dsatitletxt);
		waitProgress = (ProgressBar) findViewById(R.id.wait_progress);
		title_txt.setText(R.string.title_recharge);

		String usim = ((EntryApp) getApplication()).ICCID;
		if (usim != null) {
			// Keeps at most 19 characters, so a 20-character ICCID loses its last character.
			if (usim.length() > 19) {
				usim = usim.substring(0, 19);
			}
		}

		boolean isConnect = NetUtils.isConnected(getApplicationContext());

		if (isConnect) {
			if (usim != null) {
				// A null ICCID and an empty one both lead to the same iccid_not_found message.
				if (!usim.equals("")) {
					String urlall = "http://sim.example/wwwroot/sim/ashx/IGetSim.ashx?usim=" + usim;
					((EntryApp) getApplication()).getSimNum(urlall).subscribeOn(Schedulers.io())
							.subscribe(new Subscriber<String>() {
								@Override
								public void onCompleted() {

								}

								// Errors are only printed, so the progress bar stays visible and
								// the notice is unchanged.
								@Override
								public void onError(Throwable e) {
									e.printStackTrace();
								}

								@Override
								public void onNext(String simNum) {
									// QR encoding runs on an io thread, and observeOn moves the
									// result to the main thread, where the views may be touched.
									Observable.create(new Observable.OnSubscribe<Bitmap>() {
										@Override
										public void call(Subscriber<? super Bitmap> subscriber) {

											String QRCODE_PATH = "http://shop.example/weixinpl/common_shop/jiushop/slb_mall/service_type_link.php?Dt=3&custid=56&type=13&addit1_Str=" + simNum + "&addit2_Str=" + EntryApp.IMEI;
											D_Log.i(QRCODE_PATH);
											Bitmap bitmap = ZxingUtils.QRCodeEncoder(QRCODE_PATH, null, 300, 300);
											subscriber.onNext(bitmap);
											subscriber.onCompleted();
										}
									}).subscribeOn(Schedulers.io())
											.observeOn(AndroidSchedulers.mainThread())
											.subscribe(bitmap -> {
												waitProgress.setVisibility(View.GONE);
												// The bitmap is encoded even for an empty SIM
												// number, but it is shown only when the number is
												// not empty.
												if (!simNum.equals("")) {
													qrcode_img.setImageBitmap(bitmap);
													notice_txt.setText(R.string.recharge_notice);
												} else {
													notice_txt.setText(R.string.sim_num_not_found);
												}
											});

								}
							});

				} else {
					waitProgress.setVisibility(View.GONE);
					notice_txt.setText(R.string.iccid_not_found);
				}
			} else {
				waitProgress.setVisibility(View.GONE);
				notice_txt.setText(R.string.iccid_not_found);
			}
		} else {
			waitProgress.setVisibility(View.GONE);
			notice_txt.setText(R.string.network_error);
		}
	}

	private void checkNet() {
		// No scheduler is set, so the network check and its callback run synchronously on the
		// calling thread; the subscription is kept for onDestroy.
		subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				subscriber.onNext(NetUtils.isConnected(getApplicationContext()));
				subscriber.onCompleted();
			}
		}).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				D_Log.i(aBoolean + "");
				if (aBoolean) {
					initRecharge();
				} else {
					error_txt.setText(R.string.network_error);
				}
			}
		});
	}

	private void initRecharge() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (subscription != null && subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		super.onDestroy();
	}
}
