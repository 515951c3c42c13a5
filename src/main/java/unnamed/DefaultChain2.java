/*
 * Sets orientation 1 and chains three children: Padding(2), a Spacer, then Padding(1).
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class DefaultChain2 extends LayoutBase
{
	public DefaultChain2()
	{
		setOrientation(1);

		add(new Padding(2))
				.add(new Spacer())
				.add(new Padding(1));
	}
}
