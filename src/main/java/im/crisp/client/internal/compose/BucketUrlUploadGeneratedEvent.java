/*
 * Gson model of the event that answers an upload request with a signed URL, a resource URL and a
 * size-limit policy. The outer accessors guard the nested urls and policy objects and return null
 * or 0 when the server left them out. hasSignedUrl is the check to make before using getSignedUrl.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Nullable;

import im.crisp.client.internal.payload.ErrorEvent;

import java.net.URL;

public class BucketUrlUploadGeneratedEvent extends ErrorEvent {
	
    public static final String UPLOAD_EVENT_NAME = "bucket:url:upload:generated";
	
    @SerializedName("from")
    private String from;
	
    @SerializedName("type")
    private String uploadType;
	
    @SerializedName("id")
    private String uploadId;
	
    @SerializedName("identifier")
    private String fileIdentifier;
	
    @SerializedName("policy")
    private UploadPolicy policy;
	
    @SerializedName("url")
    private UploadUrls urls;
	
	private BucketUrlUploadGeneratedEvent() {
		eventName = UPLOAD_EVENT_NAME;
	}
	
    @Nullable
	public final String getUploadId() {
        return uploadId;
    }
	
    @Nullable
	public final URL getResourceUrl() {
        return urls != null ? UploadUrls.getResource(urls) : null;
    }
	
    @Nullable
	public final URL getSignedUrl() {
        return urls != null ? UploadUrls.getSigned(urls) : null;
    }
	
    /**
     * A result of 0 means either that the policy was absent or that the server sent 0; the two
     * cases can't be told apart here.
     */
    public final int getSizeLimit() {
        return policy != null ? UploadPolicy.getSizeLimit(policy) : 0;
    }

    public final boolean hasSignedUrl() {
        return (getSignedUrl() != null);
    }

    public static final class UploadUrls {
		
        @SerializedName("signed")
        private URL signedUrl;
		
        @SerializedName("resource")
        private URL resourceUrl;
		
        /**
         * Has no null check; the outer getters only call it with a non-null UploadUrls.
         */
        public static URL getSigned(UploadUrls uploadUrls) {
            return uploadUrls.signedUrl;
        }
		
        public static URL getResource(UploadUrls uploadUrls) {
            return uploadUrls.resourceUrl;
        }
		
		private UploadUrls() {}
		
    }
	
    public static final class UploadPolicy {
		
        @SerializedName("size_limit")
        private int sizeLimit;
		
        /**
         * Same precondition as the URL accessors: the argument must be non-null.
         */
        public static int getSizeLimit(UploadPolicy uploadPolicy) {
            return uploadPolicy.sizeLimit;
        }
		
		private UploadPolicy() {}
		
    }
	
}
