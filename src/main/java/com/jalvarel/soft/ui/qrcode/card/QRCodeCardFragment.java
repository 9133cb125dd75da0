/*
 * Shows one business card: an avatar, the name, the school with its department, and a QR code for
 * the card's detail page. newInstance parcels the card into the arguments, and onViewCreated reads
 * it back, fills the views and starts QR generation off the main thread. The bitmap is set on the
 * main thread, and onDestroyView disposes that work.
 */
package com.jalvarel.soft.ui.qrcode.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.util.DensityUtil;
import com.jalvarel.soft.util.ImageLoader2;
import com.jalvarel.soft.util.QrCodeUtils;

/**
 * 名片 card fragment
 */
public class QRCodeCardFragment extends Fragment {

    private ImageView qrCodeImage;

    private io.reactivex.disposables.Disposable disposable;

    /**
     * The card is stored under the "data" key that onViewCreated reads. Keeping it in the
     * arguments bundle lets it survive when the fragment is re-created.
     */
    public static QRCodeCardFragment newInstance(BusinessCard card) {
        QRCodeCardFragment fragment = new QRCodeCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", card);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, the views keep their layout defaults and no QR code is made.
        if (bundle == null) {
            return;
        }
        BusinessCard card = bundle.getParcelable("data");

        SimpleDraweeView iconSdv = view.findViewById(R.id.icon_sdv);
        TextView nameTv = view.findViewById(R.id.name_tv);
        TextView schoolTv = view.findViewById(R.id.school_tv);

        qrCodeImage = view.findViewById(R.id.qr_code_iv);

        // The avatar address is the image host that QRCodeActivity copied onto the card, followed
        // by the relative path. An empty path falls back to a bundled default icon.
        if (!TextUtils.isEmpty(card.headImg)) {
            iconSdv.setImageURI(Uri.parse(card.scanPhotoIp + card.headImg));
        } else {
            iconSdv.setImageURI(ImageLoader2.resourceUri(R.drawable.icon_user_default));
        }
        nameTv.setText(card.name);
        // Formats as the school name followed by the department in full-width parentheses, for
        // example "A（B）".
        schoolTv.setText(String.format("%s（%s）", card.schoolName, card.deptName));
        // The QR content is a detail-page address ending in this card's id.
        final String url = "https://cards.example/wechart/pages/index/detail/detail?id=" + card.id;
        //生成二维码
        disposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // The code is drawn at 207 dp converted to this device's pixels, with a small
                // round logo passed in.
                int size = DensityUtil.dp2px(getContext(), 207.0F);
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_small_round);
                Bitmap bitmap = QrCodeUtils.createQrCode(url, size, "0", 0xFF444444, logo);
                // Checking for disposal first avoids emitting after the view is gone. A null
                // bitmap only completes, leaving the image view unchanged.
                if (!emitter.isDisposed()) {
                    if (bitmap != null) {
                        emitter.onNext(bitmap);
                    }
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        qrCodeImage.setImageBitmap(bitmap);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops a pending bitmap from being set on a view that no longer exists.
        if (null != disposable) disposable.dispose();
    }
}
