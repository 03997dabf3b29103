package com.lordalio.content.bean.reward;

/**<p> PropsImpl </p>
 * <p>文件描述：道具建构</p>
 */
public interface PropsImpl {
}
