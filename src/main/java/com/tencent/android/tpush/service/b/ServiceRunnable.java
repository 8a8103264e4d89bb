/*
 * When run, passes the owner's fields c_3, a_3 and b to the static method access$4700 of a.
 */
package com.tencent.android.tpush.service.b;

class ServiceRunnable implements Runnable
{
  final b owner;

  ServiceRunnable(b owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    a.access$4700(this.owner.c_3, this.owner.a_3, this.owner.b);
  }
}
