/*
 * Stand-in for the Bmob SDK (not available here): the answer to BmobQuery.findObjects, on the main
 * thread. Its type argument names the class of the objects asked for.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
