/*
 * Read-only sign-up result holding a status flag, user type and login profile. It has only getters
 * and no constructor arguments.
 */
package com.torrevex.model.signup;

public class SignUpUserResponse
{
	private boolean Status;
	private String Usertype;
	private LogInProfile loginprofile;
	public String getUsertype() {
		return Usertype;
	}

	public boolean getstatus()
	{
		return Status;
	}

	public LogInProfile getLoginprofile()
	{

		return loginprofile;
	}

}
