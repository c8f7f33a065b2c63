package com.nortetia.roav.charger.viva.avs.auth;

import android.app.Activity;
import android.content.Intent;

import com.nortetia.roav.avs.auth.AmazonWebAuthorization;
import com.nortetia.roav.charger.viva.R;

import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class F4AmazonWebAuthorization extends AmazonWebAuthorization {

    /**
     * One static stream connects the activity to whichever authorization is waiting; serialized so
     * posts from different threads are delivered one at a time.
     */
    private static final Subject<String, String> RESULTS =
            new SerializedSubject<>(PublishSubject.create());

    private Subscription mSubscription;
    private Activity mActivity;

    public F4AmazonWebAuthorization(
            Activity activity,
            String productName,
            String clientId,
            String clientSecret,
            String redirectUri
    ) {
        super(activity, productName, clientId, clientSecret, redirectUri);
        mActivity = activity;
    }

    @Override
    public void openWeb(String authorizeUri, String redirectUri) {
        Intent intent = new Intent(mActivity, AmazonAuthWebActivity.class);
        intent.putExtra("uri", authorizeUri);
        intent.putExtra(AmazonAuthWebActivity.EXTRA_REDIRECT_URI, redirectUri);
        intent.putExtra("title", mActivity.getString(R.string.amazon_authorize));
        mActivity.startActivity(intent);

        // Subscribes after starting the activity; a result posted before this line would be lost,
        // because a PublishSubject does not replay.
        mSubscription =  RESULTS.subscribe(this::handleResult);
    }

    @Override
    protected void handleResult(String result) {
        super.handleResult(result);
        // Drop the subscription after the first result, so later posts do not reach this instance.
        mSubscription.unsubscribe();
    }

    public static void postResult(String resultUri) {
        // Null becomes an empty string so subscribers always receive a value; empty means
        // cancelled.
        resultUri = resultUri == null ? "" : resultUri;
        RESULTS.onNext(resultUri);
    }
}
