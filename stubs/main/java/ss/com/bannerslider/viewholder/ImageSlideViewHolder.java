// A small stand-in for the banner slider library, written from this app's calls.
package ss.com.bannerslider.viewholder;

public class ImageSlideViewHolder {
}
