/*
 * One relation argument, given as its text and its TextSpan.
 */
package discourse.core;

import discourse.pdtb.TextSpan;

public interface DiscourseArg {

	String getText();

	TextSpan getTextSpan();

}
