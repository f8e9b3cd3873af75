// Stand-in for the app's backend: written from the app's callers. A refused call: the code and msg
// of the app's Response wrapper, and for some codes a data object (-301 carries the termId).
package courseserver;

import com.google.gson.JsonElement;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int code;
    final JsonElement data;

    ApiError(int code, String msg) {
        this(code, msg, null);
    }

    ApiError(int code, String msg, JsonElement data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
