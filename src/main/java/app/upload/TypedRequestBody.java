/*
 * Lets a caller override the delegate's media type; everything else is delegated.
 */
package app.upload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 可覆盖内容类型的RequestBody
 *
 */
public class TypedRequestBody extends DelegatingRequestBody
{
	public MediaType contentType;

	public void setContentType(final MediaType contentType) {
		this.contentType = contentType;
	}

	public TypedRequestBody(final RequestBody delegate) {
		super(delegate);
	}

	public TypedRequestBody(final RequestBody delegate, int ignored) {
		super(delegate);
	}

	@Override
	public MediaType contentType() {
		// Falls back to the delegate's type until setContentType gets a non-null value; passing
		// null restores the fallback.
		if (contentType != null) {
			return contentType;
		}
		return getDelegate().contentType();
	}
}
