/*
 * Base class whose postTask hands each non-null Runnable to b.b and ignores null.
 */
package com.cs.commerce.musicmaker.base.core;

import com.cs.bd.c.b;

/**
 * 提供代理 线程的方法 使用此方法请务必注意内存泄露
 */
public abstract class BaseTask {



    protected void postTask(Runnable task) {

        if(task != null) {
            b.b(task);
        }


    }


}
