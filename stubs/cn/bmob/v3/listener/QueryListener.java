/*
 * Stand-in for the Bmob SDK (not available here): the answer to BmobQuery.getObject, on the main
 * thread. Its type argument names the class of the object asked for.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class QueryListener<T> {
    public abstract void done(T object, BmobException e);
}
