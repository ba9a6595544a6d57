package unnamed;

public interface ResultCallback3<T> {
    void onSuccess(T data, int code);

    void onFailure(String msg, int code);
}
