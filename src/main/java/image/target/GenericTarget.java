package image.target;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Response;

/**
 * Generic {@link Future} that also provides a target for the wrapped load result.
 */
public interface GenericTarget<T> extends Future<T> {

    /**
     * Returns a target that receives the Response wrapping a T.
     */
    Future<Response<T>> toResponseTarget();
}
