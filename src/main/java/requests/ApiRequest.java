package requests;

import com.android.volley.toolbox.StringRequest;

import core.FailureListener;
import core.SuccessListener;

/** A GET whose body goes to the success listener and whose error goes to the failure listener. */
public class ApiRequest extends StringRequest {
  public final SuccessListener success;
  public final FailureListener failure;

  public ApiRequest(String url, SuccessListener success, FailureListener failure) {
    super(Method.GET, url, success, failure);
    this.success = success;
    this.failure = failure;
    // the failure listener retries this request
    failure.request = this;
  }
}
