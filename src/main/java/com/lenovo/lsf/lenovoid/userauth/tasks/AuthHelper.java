/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.lenovo.lsf.lenovoid.userauth.tasks;

public class AuthHelper
{
}
