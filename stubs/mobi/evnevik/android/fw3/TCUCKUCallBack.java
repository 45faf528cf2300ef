// Stand-in for the maker's ad SDK (fw3): told which ad controls TCUManager3.issueTCCKU found.
package mobi.evnevik.android.fw3;

public interface TCUCKUCallBack {
	void onCKUStateChanged(LocalADShowControls ad, boolean isMain);
}
