// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the request-type interface (EasyHttp's IRequestType): an API that chooses how its parameters
// are put in the request body.
package request;

import model.BodyType;

public interface GpioController {
    BodyType getBodyType();
}
