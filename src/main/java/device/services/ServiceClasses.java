/*
 * Singleton that hands out the Class objects of the imported runtime service and job service. Both
 * are fixed when this class is first loaded.
 */
package device.services;

import com.ixvoza.ixnebex.runtime.IxneBexJobService;
import com.ixvoza.ixnebex.runtime.IxneBexService;

public final class ServiceClasses {
    public static final ServiceClasses INSTANCE = new ServiceClasses();
    private static final Class ixneBexServiceClass = IxneBexService.class;
    private static final Class ixneBexJobServiceClass = IxneBexJobService.class;
    private ServiceClasses() {}
    public final Class getJobServiceClass() {
        return ixneBexJobServiceClass;
    }
    public final Class getServiceClass() {
        return ixneBexServiceClass;
    }
}
