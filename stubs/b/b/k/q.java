// The base of the billing stand-in e.a.a.f, which stays as it is: AppCompatActivity under the
// name that the billing library was built against.
package b.b.k;

import androidx.appcompat.app.AppCompatActivity;

public class q extends AppCompatActivity {
}
