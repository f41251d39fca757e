/*
 * Stand-in for the Bmob SDK (not available here): the answer to BmobObject.save, on the main thread.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
    public abstract void done(T result, BmobException e);
}
