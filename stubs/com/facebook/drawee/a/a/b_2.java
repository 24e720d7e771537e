// Stand-in for the image library's entry point. Written for this project from what the fragments call.
package com.facebook.drawee.a.a;

public class b_2 {
	// A new controller builder
	public static d a() {
		return new d();
	}
}
